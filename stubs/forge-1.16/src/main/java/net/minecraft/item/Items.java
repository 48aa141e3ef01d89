// Stand-in for Minecraft's Items: the vanilla items this project names, registered under their ids.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item field_190931_a = register("air", new AirItem());
    /**
     * Minecraft builds its hoes, pickaxes, shovels, swords and axes as tool subclasses with attack
     * damage and speed; each here is a bare TieredItem.
     */
    public static final Item field_151012_L = register("diamond_hoe", new TieredItem(ItemTier.DIAMOND, p()));
    public static final Item field_151016_H = register("gunpowder", new Item(p()));
    /**
     * Minecraft gives each armor piece its equipment slot; every ArmorItem here is passed null for
     * it.
     */
    public static final Item field_151020_U = register("chainmail_helmet", new ArmorItem(ArmorMaterial.CHAIN, null, p()));
    public static final Item field_151022_W = register("chainmail_leggings", new ArmorItem(ArmorMaterial.CHAIN, null, p()));
    public static final Item field_151023_V = register("chainmail_chestplate", new ArmorItem(ArmorMaterial.CHAIN, null, p()));
    public static final Item field_151029_X = register("chainmail_boots", new ArmorItem(ArmorMaterial.CHAIN, null, p()));
    public static final Item field_151032_g = register("arrow", new Item(p()));
    public static final Item field_151042_j = register("iron_ingot", new Item(p()));
    public static final Item field_151043_k = register("gold_ingot", new Item(p()));
    public static final Item field_151045_i = register("diamond", new Item(p()));
    public static final Item field_151046_w = register("diamond_pickaxe", new TieredItem(ItemTier.DIAMOND, p()));
    public static final Item field_151047_v = register("diamond_shovel", new TieredItem(ItemTier.DIAMOND, p()));
    public static final Item field_151048_u = register("diamond_sword", new TieredItem(ItemTier.DIAMOND, p()));
    public static final Item field_151054_z = register("bowl", new Item(p()));
    public static final Item field_151055_y = register("stick", new Item(p()));
    public static final Item field_151056_x = register("diamond_axe", new TieredItem(ItemTier.DIAMOND, p()));
    public static final Item field_151062_by = register("experience_bottle", new Item(p()));
    public static final Item field_151065_br = register("blaze_powder", new Item(p()));
    public static final Item field_151068_bn = register("potion", new Item(p().func_200917_a(1)));
    public static final Item field_151069_bo = register("glass_bottle", new Item(p()));
    public static final Item field_151074_bl = register("gold_nugget", new Item(p()));
    public static final Item field_151098_aY = register("filled_map", new FilledMapItem(p()));
    /**
     * Minecraft's writable book stacks to one; p() leaves the default of 64.
     */
    public static final Item field_151099_bA = register("writable_book", new Item(p()));
    /**
     * This and every other entry named after its field are registered under that field name, which
     * is not a Minecraft item id, so looking up a vanilla id finds none of them.
     */
    public static final Item field_151110_aK = register("field_151110_aK", new Item(p()));
    public static final Item field_151116_aA = register("leather", new Item(p()));
    public static final Item field_151121_aF = register("paper", new Item(p()));
    public static final Item field_151122_aG = register("book", new Item(p()));
    /**
     * Minecraft caps horse armor at one per stack; all three here stack to 64.
     */
    public static final Item field_151125_bZ = register("diamond_horse_armor", new Item(p()));
    public static final Item field_151127_ba = register("melon_slice", new Item(p()));
    public static final Item field_151134_bR = register("enchanted_book", new EnchantedBookItem(p().func_200917_a(1)));
    public static final Item field_151136_bY = register("golden_horse_armor", new Item(p()));
    public static final Item field_151138_bX = register("iron_horse_armor", new Item(p()));
    /**
     * Minecraft's saddle stacks to one; here it stacks to 64.
     */
    public static final Item field_151141_av = register("saddle", new Item(p()));
    public static final Item field_151148_bJ = register("map", new Item(p()));
    public static final Item field_151153_ao = register("golden_apple", new Item(p()));
    public static final Item field_151161_ac = register("diamond_helmet", new ArmorItem(ArmorMaterial.DIAMOND, null, p()));
    public static final Item field_151163_ad = register("diamond_chestplate", new ArmorItem(ArmorMaterial.DIAMOND, null, p()));
    /**
     * Minecraft's written book stacks to 16; here to 64.
     */
    public static final Item field_151164_bB = register("written_book", new Item(p()));
    public static final Item field_151166_bC = register("emerald", new Item(p()));
    public static final Item field_151173_ae = register("diamond_leggings", new ArmorItem(ArmorMaterial.DIAMOND, null, p()));
    public static final Item field_151175_af = register("diamond_boots", new ArmorItem(ArmorMaterial.DIAMOND, null, p()));
    public static final Item field_185155_bH = register("splash_potion", new Item(p().func_200917_a(1)));
    public static final Item field_185156_bI = register("lingering_potion", new Item(p().func_200917_a(1)));
    public static final Item field_185167_i = register("tipped_arrow", new Item(p()));
    /**
     * Minecraft's totem stacks to one; here to 64.
     */
    public static final Item field_190929_cY = register("totem_of_undying", new Item(p()));
    public static final Item field_191525_da = register("iron_nugget", new Item(p()));
    public static final Item field_196128_bn = register("field_196128_bn", new Item(p()));
    public static final Item field_196136_br = register("field_196136_br", new Item(p()));
    public static final Item field_196152_dE = register("firework_rocket", new Item(p()));
    public static final Item field_196153_dF = register("firework_star", new Item(p()));
    public static final Item field_221548_A = register("field_221548_A", new Item(p()));
    public static final Item field_221566_S = register("field_221566_S", new Item(p()));
    public static final Item field_221567_T = register("field_221567_T", new Item(p()));
    public static final Item field_221568_U = register("field_221568_U", new Item(p()));
    public static final Item field_221569_V = register("field_221569_V", new Item(p()));
    public static final Item field_221570_W = register("field_221570_W", new Item(p()));
    public static final Item field_221571_X = register("field_221571_X", new Item(p()));
    public static final Item field_221572_Y = register("field_221572_Y", new Item(p()));
    public static final Item field_221573_Z = register("field_221573_Z", new Item(p()));
    public static final Item field_221574_b = register("field_221574_b", new Item(p()));
    public static final Item field_221585_m = register("field_221585_m", new Item(p()));
    public static final Item field_221586_n = register("field_221586_n", new Item(p()));
    public static final Item field_221601_aC = register("field_221601_aC", new Item(p()));
    public static final Item field_221619_aU = register("field_221619_aU", new Item(p()));
    public static final Item field_221620_aV = register("field_221620_aV", new Item(p()));
    public static final Item field_221621_aW = register("field_221621_aW", new Item(p()));
    public static final Item field_221622_aX = register("field_221622_aX", new Item(p()));
    public static final Item field_221623_aY = register("field_221623_aY", new Item(p()));
    public static final Item field_221624_aZ = register("field_221624_aZ", new Item(p()));
    public static final Item field_221626_aa = register("field_221626_aa", new Item(p()));
    public static final Item field_221628_ab = register("field_221628_ab", new Item(p()));
    public static final Item field_221630_ac = register("field_221630_ac", new Item(p()));
    public static final Item field_221632_ad = register("field_221632_ad", new Item(p()));
    public static final Item field_221639_bH = register("field_221639_bH", new Item(p()));
    public static final Item field_221641_bI = register("field_221641_bI", new Item(p()));
    public static final Item field_221643_bJ = register("field_221643_bJ", new Item(p()));
    public static final Item field_221645_bK = register("field_221645_bK", new Item(p()));
    public static final Item field_221650_am = register("field_221650_am", new Item(p()));
    public static final Item field_221658_aq = register("field_221658_aq", new Item(p()));
    public static final Item field_221678_ba = register("field_221678_ba", new Item(p()));
    public static final Item field_221680_bb = register("field_221680_bb", new Item(p()));
    public static final Item field_221682_bc = register("field_221682_bc", new Item(p()));
    public static final Item field_221684_bd = register("field_221684_bd", new Item(p()));
    public static final Item field_221686_be = register("field_221686_be", new Item(p()));
    public static final Item field_221687_cF = register("field_221687_cF", new Item(p()));
    public static final Item field_221688_bf = register("field_221688_bf", new Item(p()));
    public static final Item field_221690_bg = register("field_221690_bg", new Item(p()));
    public static final Item field_221692_bh = register("field_221692_bh", new Item(p()));
    public static final Item field_221694_bi = register("field_221694_bi", new Item(p()));
    public static final Item field_221696_bj = register("field_221696_bj", new Item(p()));
    /**
     * A plain Item here; in Minecraft this is a block item that places the iron block.
     */
    public static final Item field_221698_bk = register("iron_block", new Item(p()));
    public static final Item field_221711_cR = register("field_221711_cR", new Item(p()));
    public static final Item field_221713_cS = register("field_221713_cS", new Item(p()));
    public static final Item field_221715_cT = register("field_221715_cT", new Item(p()));
    public static final Item field_221717_cU = register("field_221717_cU", new Item(p()));
    public static final Item field_221719_cV = register("field_221719_cV", new Item(p()));
    public static final Item field_221721_cW = register("field_221721_cW", new Item(p()));
    public static final Item field_221723_cX = register("field_221723_cX", new Item(p()));
    public static final Item field_221725_cY = register("field_221725_cY", new Item(p()));
    public static final Item field_221727_cZ = register("field_221727_cZ", new Item(p()));
    public static final Item field_221737_dE = register("field_221737_dE", new Item(p()));
    public static final Item field_221774_cw = register("field_221774_cw", new Item(p()));
    public static final Item field_221776_cx = register("field_221776_cx", new Item(p()));
    public static final Item field_221782_da = register("field_221782_da", new Item(p()));
    public static final Item field_221794_dg = register("field_221794_dg", new Item(p()));
    public static final Item field_221866_eq = register("field_221866_eq", new Item(p()));
    public static final Item field_221894_fe = register("field_221894_fe", new Item(p()));
    public static final Item field_221899_gH = register("field_221899_gH", new Item(p()));
    public static final Item field_221901_gI = register("field_221901_gI", new Item(p()));
    public static final Item field_221903_gJ = register("field_221903_gJ", new Item(p()));
    public static final Item field_221905_gK = register("field_221905_gK", new Item(p()));
    public static final Item field_221907_gL = register("field_221907_gL", new Item(p()));
    public static final Item field_221908_fl = register("field_221908_fl", new Item(p()));
    public static final Item field_221909_gM = register("field_221909_gM", new Item(p()));
    public static final Item field_221910_fm = register("field_221910_fm", new Item(p()));
    public static final Item field_221911_gN = register("field_221911_gN", new Item(p()));
    public static final Item field_221912_fn = register("field_221912_fn", new Item(p()));
    public static final Item field_221913_gO = register("field_221913_gO", new Item(p()));
    public static final Item field_221914_fo = register("field_221914_fo", new Item(p()));
    public static final Item field_221915_gP = register("field_221915_gP", new Item(p()));
    public static final Item field_221917_gQ = register("field_221917_gQ", new Item(p()));
    public static final Item field_221919_gR = register("field_221919_gR", new Item(p()));
    public static final Item field_221921_gS = register("field_221921_gS", new Item(p()));
    public static final Item field_221923_gT = register("field_221923_gT", new Item(p()));
    public static final Item field_221925_gU = register("field_221925_gU", new Item(p()));
    public static final Item field_221927_gV = register("field_221927_gV", new Item(p()));
    public static final Item field_221929_gW = register("field_221929_gW", new Item(p()));
    public static final Item field_221946_ge = register("field_221946_ge", new Item(p()));
    public static final Item field_222065_kN = register("field_222065_kN", new Item(p()));
    public static final Item field_222068_kQ = register("field_222068_kQ", new Item(p()));
    public static final Item field_222115_pz = register("field_222115_pz", new Item(p()));
    public static final Item field_226638_pX_ = register("field_226638_pX_", new Item(p()));
    public static final Item field_234713_ah_ = register("field_234713_ah_", new Item(p()));
    public static final Item field_234714_ai_ = register("field_234714_ai_", new Item(p()));
    public static final Item field_234715_ap_ = register("field_234715_ap_", new Item(p()));
    public static final Item field_234716_aq_ = register("field_234716_aq_", new Item(p()));
    public static final Item field_234729_dO_ = register("field_234729_dO_", new Item(p()));
    /**
     * Minecraft marks netherite gear and the ingot fire-immune; Item.Properties here has no such
     * setting.
     */
    public static final Item field_234754_kI_ = register("netherite_sword", new TieredItem(ItemTier.NETHERITE, p()));
    public static final Item field_234755_kJ_ = register("netherite_shovel", new TieredItem(ItemTier.NETHERITE, p()));
    public static final Item field_234756_kK_ = register("netherite_pickaxe", new TieredItem(ItemTier.NETHERITE, p()));
    public static final Item field_234757_kL_ = register("netherite_axe", new TieredItem(ItemTier.NETHERITE, p()));
    public static final Item field_234758_kU_ = register("netherite_hoe", new TieredItem(ItemTier.NETHERITE, p()));
    public static final Item field_234759_km_ = register("netherite_ingot", new Item(p()));
    public static final Item field_234763_ls_ = register("netherite_helmet", new ArmorItem(ArmorMaterial.NETHERITE, null, p()));
    public static final Item field_234764_lt_ = register("netherite_chestplate", new ArmorItem(ArmorMaterial.NETHERITE, null, p()));
    public static final Item field_234765_lu_ = register("netherite_leggings", new ArmorItem(ArmorMaterial.NETHERITE, null, p()));
    public static final Item field_234766_lv_ = register("netherite_boots", new ArmorItem(ArmorMaterial.NETHERITE, null, p()));

    static {
        // Read by id only.
        register("chain", new Item(p()));
    }

    /**
     * No tab, rarity or stack limit is set, so each item built from p() alone stacks to 64 and has
     * no creative tab, where most Minecraft items name one.
     */
    private static Item.Properties p() {
        return new Item.Properties();
    }

    private static Item register(String name, Item item) {
        item.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.ITEMS.register(item);
        return item;
    }

    /** The empty item. */
    private static class AirItem extends Item {
        AirItem() {
            super(new Item.Properties());
        }
    }
}
