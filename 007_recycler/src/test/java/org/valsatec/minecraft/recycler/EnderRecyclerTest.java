/*
 * Checks the ender recycler, which differs from the ordinary one in three ways shown here. Its
 * fuel slot refuses the ordinary fuel, and experience goes straight to the player instead of into
 * orbs. Its inventory is kept in the player's persistent data, so a second ender recycler opened
 * by the same player shows the same output while another player sees none.
 */
package org.valsatec.minecraft.recycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valsatec.minecraft.recycler.TestHost.HOST;
import static org.valsatec.minecraft.recycler.TestHost.count;
import static org.valsatec.minecraft.recycler.TestHost.disk;
import static org.valsatec.minecraft.recycler.TestHost.enchant;
import static org.valsatec.minecraft.recycler.TestHost.open;
import static org.valsatec.minecraft.recycler.TestHost.place;
import static org.valsatec.minecraft.recycler.TestHost.player;
import static org.valsatec.minecraft.recycler.TestHost.press;

import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.math.BlockPos;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.recycler.registry.ModBlocks;
import org.valsatec.minecraft.recycler.tileentity.RecyclerContainer;

class EnderRecyclerTest {
    @Test
    void keepsEachPlayersInventoryInTheirData() {
        ServerPlayerEntity player = player("c2");
        RecyclerContainer recycler = open(player, place(ModBlocks.RECYCLER_END)).getRecycler();
        // Slot 3 of the working inventory is the fuel slot, and the item that loaded() in
        // RecyclerTest puts there as fuel is refused here.
        assertFalse(recycler.getInventoryWorking().isItemValid(3, new ItemStack(Items.field_151055_y)), "blaze fuel only");
        recycler.getInventoryWorking().setStackInSlot(0, disk(2, 2, 100));
        recycler.getInventoryWorking().setStackInSlot(3, new ItemStack(Items.field_151065_br));
        recycler.getInventoryInput().setStackInSlot(0, enchant(new ItemStack(Items.field_221698_bk), Enchantments.field_185307_s, 2));
        // One tick passes after the stacks are set so that the recycler has seen them before START
        // is pressed.
        HOST.tick(1);
        press(0);
        HOST.tick(100);
        assertEquals(9, count(recycler.getInventoryOutput(), Items.field_151042_j));
        // The enchantment is at level 2, which gives 2 × 700 = 1400 hundredths, matching
        // Helper.getEnchantmentXp and giving the 14 points asserted here.
        assertEquals(14, player.field_71067_cb, "experience goes straight to the player");
        assertTrue(recycler.getFuelStack().func_190926_b(), "the blaze powder burns");
        // Once the container is closed, the inventory is found under this key in the player's
        // persistent data.
        player.func_71053_j();
        assertTrue(player.getPersistentData().func_74764_b("recycler:ender_inventory"));

        BlockPos other = place(ModBlocks.RECYCLER_END);
        RecyclerContainer again = open(player, other).getRecycler();
        // Opening the second block gives a new container object with the same nine outputs, so the
        // contents follow the player rather than the block.
        assertNotSame(recycler, again);
        assertEquals(9, count(again.getInventoryOutput(), Items.field_151042_j));
        assertEquals(0, count(open(player("c2-other"), other).getRecycler().getInventoryOutput(), Items.field_151042_j));
    }
}
