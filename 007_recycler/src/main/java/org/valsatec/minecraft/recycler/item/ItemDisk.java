/*
 * Grinding disk item built from two ItemTier values. base sets the tier and a value passed to
 * func_200915_b. dust sets the key, the level compared against blocks and items, and the base
 * speed. canGrind and func_150897_b both compare other things' levels against the dust's
 * func_200925_d value, while getSpeedFactor adds one enchantment's level to the dust's
 * func_200928_b value. Only four enchantments are accepted, at the table or from books, and
 * func_77622_d fires a trigger for each disk tag the item carries.
 */
package org.valsatec.minecraft.recycler.item;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.block.material.Material;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.ArmorMaterial;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemTier;
import net.minecraft.item.TieredItem;
import net.minecraft.util.text.Color;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.recycler.registry.ModTags;
import org.valsatec.minecraft.recycler.registry.ModTriggers;

public class ItemDisk extends TieredItem {
    private final String name;
    private final ItemTier dust;
    private final ItemTier base;

    public ItemDisk(String name, ItemTier dust, ItemTier base) {
        super(base, createProperties(dust, base));
        this.name = name;
        this.dust = dust;
        this.base = base;
    }

    private static Item.Properties createProperties(ItemTier dust, ItemTier base) {
        // Passes a fifth of base's func_200926_a value using integer division; e.g. 250 becomes
        // 50.
        return ItemBase.getBuilder().func_200915_b(base.func_200926_a() / 5);
    }

    @Override
    public ITextComponent func_200296_o() {
        // The display name is the raw name string, not a translation key.
        return new StringTextComponent(this.name);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // The key depends only on the dust tier's ordinal, so disks sharing a dust tier share a
        // key.
        return "corail_recycler_ne.item.disk_" + dust.ordinal();
    }

    public static Color C_BASE = Color.func_240745_a_("#7f7f7f");
    public static Color C_TEXT = Color.func_240745_a_("#a8a8a8");
    public static Color C_DATA = Color.func_240745_a_("#5454fc");

    @Override
    @OnlyIn(Dist.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Tooltip lines in order: base tier, a header, then three values, each passed as an
        // argument to its translation key; the speed line shows one decimal.
        TextComponent textBase = new TranslationTextComponent("corail_recycler_ne.item.base_" + base.ordinal());
        textBase.func_230530_a_(Style.field_240709_b_.func_240718_a_(C_BASE));
        tooltip.add(textBase);
        TextComponent textData = new TranslationTextComponent("corail_recycler_ne.item.data");
        textData.func_230530_a_(Style.field_240709_b_.func_240718_a_(C_TEXT));
        tooltip.add(textData);
        TextComponent textP1 = new TranslationTextComponent("corail_recycler_ne.item.data.p1", stack.func_77958_k());
        textP1.func_230530_a_(Style.field_240709_b_.func_240718_a_(C_DATA));
        tooltip.add(textP1);
        TextComponent textP2 = new TranslationTextComponent("corail_recycler_ne.item.data.p2", dust.func_200925_d());
        textP2.func_230530_a_(Style.field_240709_b_.func_240718_a_(C_DATA));
        tooltip.add(textP2);
        TextComponent textP3 = new TranslationTextComponent("corail_recycler_ne.item.data.p3", String.format("%.1f", getSpeedFactor(stack)));
        textP3.func_230530_a_(Style.field_240709_b_.func_240718_a_(C_DATA));
        tooltip.add(textP3);
    }

    @Override
    public void func_77622_d(ItemStack stack, World world, PlayerEntity player) {
        // Returns early without a world or when field_72995_K is set, so triggers fire only on the
        // other side.
        if (world == null || world.field_72995_K)
            return;

        // Each tag is checked on its own, so an item in several disk tags fires every matching
        // trigger.
        if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_0))
            ModTriggers.BUILD_DISK_0.trigger(player);

        if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_1))
            ModTriggers.BUILD_DISK_1.trigger(player);

        if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_2))
            ModTriggers.BUILD_DISK_2.trigger(player);

        if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_3))
            ModTriggers.BUILD_DISK_3.trigger(player);

        if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_4))
            ModTriggers.BUILD_DISK_4.trigger(player);

        if (stack.func_77973_b().func_206844_a(ModTags.Items.disk_5))
            ModTriggers.BUILD_DISK_5.trigger(player);
    }

    @Override
    public float getXpRepairRatio(ItemStack stack) {
        return 1F;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // A book qualifies if at least one of its enchantments is among the four accepted below;
        // other enchantments on the same book do not block it.
        return EnchantmentHelper.func_82781_a(book).entrySet().stream().anyMatch(p -> this.canApplyAtEnchantingTable(stack, p.getKey()));
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // Exactly these four enchantments are allowed; every other one is refused.
        return enchantment == Enchantments.field_185307_s || enchantment == Enchantments.field_185308_t
                || enchantment == Enchantments.field_185296_A || enchantment == Enchantments.field_185305_q;
    }

    @Override
    public boolean func_150897_b(BlockState blockIn) {
        // True when the dust level is at least the block's harvest level; e.g. dust 2 against a
        // level 3 block gives false.
        return this.dust.func_200925_d() >= blockIn.getHarvestLevel();
    }

    public float getSpeedFactor(ItemStack stack) {
        float factor = this.dust.func_200928_b();
        int boostLevel = EnchantmentHelper.func_82781_a(stack).getOrDefault(Enchantments.field_185305_q, 0);
        // The boost adds level squared plus 1; e.g. level 2 adds 5 to the dust tier's base value.
        if (boostLevel > 0)
            factor += boostLevel * boostLevel + 1;
        return factor;
    }

    public boolean canGrind(ItemStack itemStack) {
        // -1 stands for unknown. An item matching none of the cases below keeps -1 and passes for
        // any dust level of -2 or more.
        int h = -1;
        if (itemStack.func_77973_b() instanceof BlockItem) {
            BlockState blockState = ((BlockItem) itemStack.func_77973_b()).func_179223_d().func_176223_P();
            h = blockState.getHarvestLevel();
            // no harvest level set: derive it from the block material
            if (h < 0) {
                // Only three materials are mapped here; a block of any other material keeps its
                // negative level.
                if (blockState.func_185904_a() == Material.field_151575_d) {
                    h = ItemTier.WOOD.func_200925_d();
                }
                if (blockState.func_185904_a() == Material.field_151576_e) {
                    h = ItemTier.STONE.func_200925_d();
                }
                if (blockState.func_185904_a() == Material.field_151573_f) {
                    h = ItemTier.IRON.func_200925_d();
                }
            }
        }
        // Checked after the block case, so a tiered item's level replaces whatever came before;
        // armor is checked last and wins over both.
        if (itemStack.func_77973_b() instanceof TieredItem) {
            h = ((TieredItem) itemStack.func_77973_b()).func_200891_e().func_200925_d();
        }
        if (itemStack.func_77973_b() instanceof ArmorItem) {
            // Armor materials missing from ARMOR_HL count as level 0.
            h = ARMOR_HL.getOrDefault(((ArmorItem) itemStack.func_77973_b()).func_200880_d(), 0);
        }
        // Allows at most one level above the dust; e.g. dust 1 takes chain armor (2) but not
        // diamond (3).
        return (h - dust.func_200925_d()) <= 1;
    }

    /**
     * Maps armor materials to levels on the same scale as harvest levels, for canGrind to use with
     * armor; the map cannot be changed after it is built.
     */
    public static final Map<ArmorMaterial, Integer> ARMOR_HL =
            Maps.immutableEnumMap(ImmutableMap.<ArmorMaterial, Integer>builder()
                    .put(ArmorMaterial.LEATHER, 0)
                    .put(ArmorMaterial.GOLD, 0)
                    .put(ArmorMaterial.CHAIN, 2)
                    .put(ArmorMaterial.IRON, 2)
                    .put(ArmorMaterial.TURTLE, 2)
                    .put(ArmorMaterial.DIAMOND, 3)
                    .put(ArmorMaterial.NETHERITE, 4)
                    .build());
}
