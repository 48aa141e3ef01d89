/*
 * Checks the table that ModEvents keeps for each player. The table is made only when asked for, is
 * returned again afterwards, and uses flame fuel. It grinds a compass into its four iron ingots
 * and stores its state in the player's persistent data.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.registry.ModEvents;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.tileentity.TableDefault;

class PlayerTableTest {
    @Test
    void playerFlameTableTicksWithItsPlayer() {
        ServerPlayer player = Host.player();
        Host.compassRecipe(player);
        assertNull(ModEvents.getPlayerTable(player, false));
        TableDefault table = ModEvents.getPlayerTable(player, true);
        assertSame(table, ModEvents.getPlayerTable(player, false));
        assertTrue(table.getMode().hasFuelFlame());

        table.setDiskStack(Host.silkDisk(ModItems.DISK_2.get()));
        table.setItemStack(new ItemStack(Items.COMPASS));
        Host.tick(1);
        // Started through the table's command directly, with no menu open.
        table.commandStarted();
        Host.tick(20);
        assertTrue(table.getItemStack().isEmpty());
        assertEquals(4, table.getInventoryO().countItem(Items.IRON_INGOT));

        // Its state is kept in the player's data.
        table.disarm(player);
        // Disarming writes the state under the dt:dt_e key, which must then hold an output entry.
        assertTrue(player.getPersistentData().getCompound("dt:dt_e").contains("output"));
    }
}
