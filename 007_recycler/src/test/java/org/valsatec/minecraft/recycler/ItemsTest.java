/*
 * Exercises the mod's items and the crystal table inside the test host. The tests cover filling
 * the table from a vial, its level and light, and breaking it with or without the enchanted tool.
 * They also cover vials soaking up experience, disk stats, enchantability and tooltips, crafting
 * triggers and the creative tab. Charges are floats and orb amounts are ints, and each test makes
 * its own player under a new name.
 */
package org.valsatec.minecraft.recycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valsatec.minecraft.recycler.TestHost.HOST;
import static org.valsatec.minecraft.recycler.TestHost.enchant;
import static org.valsatec.minecraft.recycler.TestHost.item;
import static org.valsatec.minecraft.recycler.TestHost.place;
import static org.valsatec.minecraft.recycler.TestHost.player;
import static org.valsatec.minecraft.recycler.TestHost.triggered;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemModelsProperties;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.recycler.block.BlockCrystalTable;
import org.valsatec.minecraft.recycler.item.ItemCrystal;
import org.valsatec.minecraft.recycler.item.ItemDisk;
import org.valsatec.minecraft.recycler.registry.ModBlocks;
import org.valsatec.minecraft.recycler.registry.ModItems;
import org.valsatec.minecraft.recycler.registry.ModTabs;
import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTable;

class ItemsTest {
    /**
     * Sums field_70530_e over every experience-orb entity in the world. Tests read this sum before
     * and after an action and compare the two, so only orbs added by that action count.
     */
    private static int orbXp() {
        return HOST.world.getEntities().stream().filter(e -> e instanceof ExperienceOrbEntity).mapToInt(e -> ((ExperienceOrbEntity) e).field_70530_e).sum();
    }

    @Test
    void crystalTableIsFilledByAVialLightsUpAndSpillsWhenBroken() {
        ServerPlayerEntity player = player("c3");
        BlockPos pos = place(ModBlocks.CRYSTAL_TABLE);
        ItemStack vial = new ItemStack(ModItems.VIAL_1);
        ItemCrystal.setItemCharge(vial, 20F);
        player.func_184611_a(Hand.MAIN_HAND, vial);
        // The two clicks move 14 of the vial's 20 into the table and leave 6 in the vial, as the
        // next two asserts show.
        HOST.rightClick(player, Hand.MAIN_HAND, pos, Direction.UP);
        HOST.rightClick(player, Hand.MAIN_HAND, pos, Direction.UP);
        TileEntityCrystalTable table = (TileEntityCrystalTable) HOST.world.func_175625_s(pos);
        assertEquals(14F, table.getCharge());
        assertEquals(6F, ItemCrystal.getItemCharge(vial));
        // The block state is read after three ticks, and with a charge of 14 both LEVEL and the
        // light value read 2.
        HOST.tick(3);
        assertEquals(2, HOST.world.func_180495_p(pos).func_177229_b(BlockCrystalTable.LEVEL));
        assertEquals(2, HOST.world.func_180495_p(pos).getLightValue());
        int before = orbXp();
        assertTrue(HOST.breakBlock(player, pos));
        // The orb sum rises by exactly 14, the stored charge, so the charge is spilled a single
        // time and not also by some other path.
        assertEquals(14, orbXp() - before, "the charge is spilled as orbs, once");
    }

    @Test
    void silkTouchKeepsTheChargeInside() {
        ServerPlayerEntity player = player("c3-silk");
        BlockPos pos = place(ModBlocks.CRYSTAL_TABLE);
        ((TileEntityCrystalTable) HOST.world.func_175625_s(pos)).setCharge(70F);
        // The charge is set directly on the tile entity rather than through a vial, and three
        // ticks pass before the block is broken.
        HOST.tick(3);
        player.func_184611_a(Hand.MAIN_HAND, enchant(new ItemStack(Items.field_151046_w), Enchantments.field_185306_r, 1));
        int before = orbXp();
        HOST.breakBlock(player, pos);
        // When the block is broken with the enchanted tool, the orb sum does not change, so none
        // of the charge of 70 is spilled as orbs.
        assertEquals(before, orbXp());
    }

    @Test
    void crystalTableHasAnOutlineFacingEveryWay() {
        // Each of the six directions must give a non-empty outline shape.
        for (Direction facing : Direction.values()) {
            BlockState state = ModBlocks.CRYSTAL_TABLE.func_176223_P().func_206870_a(BlockCrystalTable.FACING, facing);
            assertFalse(ModBlocks.CRYSTAL_TABLE.func_220053_a(state, HOST.world, BlockPos.field_177992_a, null).func_197766_b(), facing.toString());
        }
    }

    @Test
    void vialAbsorbsPickedUpExperienceUpToItsCapacity() {
        ServerPlayerEntity player = player("c4");
        ItemStack vial = new ItemStack(ModItems.VIAL_0);
        player.func_184611_a(Hand.OFF_HAND, vial);
        // The vial in the off hand takes all 20 points first, leaving the player's field_71067_cb
        // at 0.
        player.func_195068_e(20);
        assertEquals(20F, ItemCrystal.getItemCharge(vial));
        assertEquals(0, player.field_71067_cb);
        player.func_195068_e(20);
        // Of the second 20 points, 15 fill the vial to 35 and the other 5 reach the player (20 +
        // 15 = 35, 20 − 15 = 5), so 35 is this vial's capacity.
        assertEquals(35F, ItemCrystal.getItemCharge(vial));
        assertEquals(5, player.field_71067_cb);
        assertTrue(triggered(player, "fill_vial"));
        // The fullness property reads 1 for the full vial and 0 for an empty one, which is what
        // the item model switches on.
        assertEquals(1F, ItemModelsProperties.func_239417_a_(ModItems.VIAL_0, new ResourceLocation("fullness")).call(vial, null, null));
        assertEquals(0F, ItemModelsProperties.func_239417_a_(ModItems.VIAL_0, new ResourceLocation("fullness")).call(new ItemStack(ModItems.VIAL_0), null, null));
        List<ITextComponent> tooltip = new ArrayList<>();
        vial.func_77973_b().func_77624_a(vial, HOST.world, tooltip, ITooltipFlag.TooltipFlags.NORMAL);
        // Texts come back as their keys in this host, so tooltips are compared by key.
        assertEquals("corail_recycler_ne.item.data.s5", tooltip.get(0).getString());
        assertTrue(vial.func_77973_b().func_77636_d(vial), "a full vial glows");
    }

    @Test
    void aFilledVialOfAStackIsSplitOff() {
        ServerPlayerEntity player = player("c4-stack");
        ItemStack vials = new ItemStack(ModItems.VIAL_0, 3);
        player.func_184611_a(Hand.MAIN_HAND, vials);
        // Only the held stack is charged, and it shrinks to a single vial that carries all 10
        // points.
        player.func_195068_e(10);
        assertEquals(1, vials.func_190916_E());
        assertEquals(10F, ItemCrystal.getItemCharge(vials));
        // The charged one stays in the hand; the two empty ones go back to the inventory.
        assertEquals(1, player.field_71071_by.field_70462_a.stream().filter(s -> s.func_77973_b() == ModItems.VIAL_0 && s != vials).count());
        assertEquals(3, player.field_71071_by.field_70462_a.stream().filter(s -> s.func_77973_b() == ModItems.VIAL_0).mapToInt(ItemStack::func_190916_E).sum());
    }

    @Test
    void aStackOfVialsKeepsItsCountWithoutAPlayer() {
        ItemStack vials = new ItemStack(ModItems.VIAL_0, 3);
        ItemCrystal.setItemCharge(vials, 20F);
        // Charging a stack of three with no player changes neither its count nor its charge of 20.
        ItemCrystal.charge(vials, null, 7F);
        assertEquals(3, vials.func_190916_E(), "no vial is lost");
        assertEquals(20F, ItemCrystal.getItemCharge(vials));
    }

    @Test
    void diskGrindLevelSpeedDurabilityAndTooltip() {
        ItemDisk disk = (ItemDisk) item("disk_3_1");
        ItemStack stack = new ItemStack(disk);
        // Durability is 131 / 5, which is 26 after integer division.
        assertEquals(131 / 5, stack.func_77958_k(), "durability from the stone base");
        assertEquals(8F, disk.getSpeedFactor(stack), "speed from the diamond dust");
        enchant(stack, Enchantments.field_185305_q, 2);
        // Two levels of this enchantment raise the speed factor from 8 to 13.
        assertEquals(13F, disk.getSpeedFactor(stack));
        assertTrue(disk.canApplyAtEnchantingTable(stack, Enchantments.field_185296_A));
        assertFalse(disk.canApplyAtEnchantingTable(stack, Enchantments.field_185306_r));
        assertTrue(disk.canGrind(new ItemStack(Items.field_151046_w)), "diamond dust grinds a diamond pickaxe");
        // Whether a disk can grind an item depends on its dust: the diamond-dust disk takes the
        // pickaxe, but the wood-dust disk refuses this item.
        assertFalse(((ItemDisk) item("disk_0_1")).canGrind(new ItemStack(Items.field_234756_kK_)), "wood dust cannot grind netherite");
        List<ITextComponent> tooltip = new ArrayList<>();
        disk.func_77624_a(stack, HOST.world, tooltip, ITooltipFlag.TooltipFlags.NORMAL);
        // The tooltip has five lines, compared by key: the base, a data header and three p lines.
        assertEquals(List.of("corail_recycler_ne.item.base_1", "corail_recycler_ne.item.data", "corail_recycler_ne.item.data.p1",
                "corail_recycler_ne.item.data.p2", "corail_recycler_ne.item.data.p3"), tooltip.stream().map(ITextComponent::getString).toList());
    }

    @Test
    void craftingADiskFiresItsTrigger() {
        ServerPlayerEntity player = player("c5");
        // Each disk fires its own build trigger, so disk_4 fires build_disk_4 but not the disk_0
        // trigger.
        new ItemStack(item("disk_4_0")).func_77980_a(HOST.world, player, 1);
        assertTrue(triggered(player, "build_disk_4"));
        assertFalse(triggered(player, "build_disk_0"));
    }

    @Test
    void craftingTheBlocksAndVialsFiresTheirTriggers() {
        ServerPlayerEntity player = player("c12");
        new ItemStack(ModBlocks.RECYCLER).func_77980_a(HOST.world, player, 1);
        new ItemStack(ModBlocks.RECYCLER_END).func_77980_a(HOST.world, player, 1);
        new ItemStack(ModItems.VIAL_3).func_77980_a(HOST.world, player, 1);
        assertTrue(triggered(player, "build_recycler"));
        assertTrue(triggered(player, "build_recycler_end"));
        assertTrue(triggered(player, "build_vial_3"));
        // Exactly three triggers are recorded for this player, one per call, so no call fires a
        // second trigger.
        assertEquals(3, player.func_192039_O().triggered.size());
    }

    @Test
    void creativeTabHoldsTheModsItems() {
        // The tab's icon is the recycler block's item.
        assertSame(ModBlocks.RECYCLER.func_199767_j(), ModTabs.TAB_RECYCLER.func_151244_d().func_77973_b());
        NonNullList<ItemStack> items = NonNullList.func_191196_a();
        ModTabs.TAB_RECYCLER.func_78018_a(items);
        long own = ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.func_110624_b().equals(ModRecycler.MOD_ID)).count();
        // The tab lists exactly as many stacks as the registry has items under MOD_ID.
        assertEquals(own, items.size());
    }
}
