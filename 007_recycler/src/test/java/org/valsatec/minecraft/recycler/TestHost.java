package org.valsatec.minecraft.recycler;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.stream.IntStream;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.main.Main;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapelessRecipe;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.valsatec.minecraft.recycler.gui.ContainerRecycler;

/** The mod started once on the stand-in host, with a few crafting recipes on its server. */
final class TestHost {
    static final Main HOST;
    private static int nextX;

    static {
        // Started once per run; every test shares this host, its world and its server.
        HOST = Main.start(ModRecycler.class.getName());
        // An iron block is crafted from nine ingots; a saddle from leather or paper, and an ingot.
        recipe("iron_block", new ItemStack(Items.field_221698_bk), Items.field_151042_j, 9);
        // The first ingredient accepts either of two items, which makes this recipe ambiguous for
        // the recycler.
        shapeless("saddle", new ItemStack(Items.field_151141_av), Ingredient.func_199804_a(Items.field_151116_aA, Items.field_151121_aF), Ingredient.func_199804_a(Items.field_151042_j));
        // A two-way pair: nuggets to ingot and back.
        recipe("gold_ingot", new ItemStack(Items.field_151043_k), Items.field_151074_bl, 9);
        recipe("gold_nugget", new ItemStack(Items.field_151074_bl, 9), Items.field_151043_k, 1);
        // Posted only after the recipes are added, so the mod sees them when the server starts.
        MinecraftForge.EVENT_BUS.post(new FMLServerStartedEvent(HOST.server));
    }

    private TestHost() {
    }

    static void recipe(String name, ItemStack result, Item ingredient, int count) {
        // count copies of the same ingredient; count 9 gives a nine-slot shapeless recipe.
        Ingredient[] ingredients = IntStream.range(0, count).mapToObj(i -> Ingredient.func_199804_a(ingredient)).toArray(Ingredient[]::new);
        shapeless(name, result, ingredients);
    }

    static void shapeless(String name, ItemStack result, Ingredient... ingredients) {
        NonNullList<Ingredient> list = NonNullList.func_191196_a();
        list.addAll(java.util.List.of(ingredients));
        HOST.server.func_199529_aN().add(new ShapelessRecipe(new ResourceLocation("test", name), "", result, list));
    }

    /** A player at the keyboard, allowed to moderate (so every recipe counts as unlocked). */
    static ServerPlayerEntity player(String name) {
        ServerPlayerEntity player = HOST.join(name);
        // Level 2 makes the player a moderator; tests set it to 0 afterwards for a plain player.
        player.permissionLevel = 2;
        // The most recently made player becomes the client player, and every screen and click in
        // the tests belongs to it.
        Minecraft.func_71410_x().field_71439_g = player;
        return player;
    }

    static BlockPos place(Block block) {
        // Each call goes 20 blocks further along x, so blocks and their surroundings from
        // different tests never meet.
        BlockPos pos = new BlockPos(nextX += 20, 64, 0);
        HOST.world.func_175656_a(pos, block.func_176223_P());
        return pos;
    }

    /** The player walks up to the block and right-clicks it. */
    static ContainerRecycler open(ServerPlayerEntity player, BlockPos pos) {
        // Stands the player on top of the block's centre, within reach for the click.
        player.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1, pos.func_177952_p() + 0.5);
        HOST.rightClick(player, Hand.MAIN_HAND, pos, Direction.UP);
        return (ContainerRecycler) player.field_71070_bA;
    }

    static Item item(String name) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(ModRecycler.MOD_ID, name));
    }

    /** A disk of the dust and base tiers, with this much fortune (a high fortune keeps the loss chance near zero). */
    static ItemStack disk(int dust, int base, int fortune) {
        // The item id is built from both tiers, e.g. disk(2, 2, 100) looks up "disk_2_2".
        ItemStack disk = new ItemStack(item("disk_" + dust + "_" + base));
        enchant(disk, net.minecraft.enchantment.Enchantments.field_185308_t, fortune);
        return disk;
    }

    static ItemStack enchant(ItemStack stack, Enchantment enchantment, int level) {
        // Existing enchantments are read first and written back with the new one, so chained calls
        // add up; the same stack is returned.
        java.util.Map<Enchantment, Integer> map = EnchantmentHelper.func_82781_a(stack);
        map.put(enchantment, level);
        EnchantmentHelper.func_82782_a(map, stack);
        return stack;
    }

    static Screen screen() {
        return Minecraft.func_71410_x().field_71462_r;
    }

    /** Draws the screen (which updates its controls), then clicks the button at its place. */
    static boolean press(int button) {
        Screen screen = screen();
        // The buttons are only placed while drawing, so the screen is drawn before looking up the
        // widget.
        screen.func_230430_a_(new MatrixStack(), 0, 0, 0F);
        Widget widget = screen.getButtons().get(button);
        // One pixel inside the widget's top-left corner, so the click falls within its bounds.
        return screen.func_231044_a_(widget.field_230690_l_ + 1, widget.field_230691_m_ + 1, 0);
    }

    static int count(IItemHandler handler, Item item) {
        // Sums over every slot, since output of one item can be spread over several stacks.
        return IntStream.range(0, handler.getSlots()).mapToObj(handler::getStackInSlot)
                .filter(s -> s.func_77973_b() == item).mapToInt(ItemStack::func_190916_E).sum();
    }

    static boolean triggered(ServerPlayerEntity player, String trigger) {
        return player.func_192039_O().triggered.contains(new ResourceLocation(ModRecycler.MOD_ID, trigger));
    }
}
