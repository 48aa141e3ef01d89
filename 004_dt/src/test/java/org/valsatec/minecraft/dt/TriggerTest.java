/*
 * Checks which ModTriggers fire when three mod items have onCraftedBy called for one player: a
 * flame chest table, disk 3 and vial 2. Each item fires its general trigger and its own variant's
 * trigger exactly once. BUILD_DT stays at 0 for the flame table, BUILD_DISK_2 stays at 0 for disk
 * 3, and vial 2 is counted at BUILD_VIALS[2].
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTriggers;

class TriggerTest {
    @Test
    void craftingFiresTheTriggers() {
        ServerPlayer player = Host.player();
        new ItemStack(ModItems.DT_W_C_F.get()).onCraftedBy(Host.LEVEL, player, 1);
        new ItemStack(ModItems.DISK_3.get()).onCraftedBy(Host.LEVEL, player, 1);
        new ItemStack(ModItems.VIAL_2.get()).onCraftedBy(Host.LEVEL, player, 1);
        assertEquals(1, ModTriggers.BUILD_DT_W_C_F.timesFired(player));
        assertEquals(0, ModTriggers.BUILD_DT.timesFired(player));
        assertEquals(1, ModTriggers.BUILD_DISK.timesFired(player));
        assertEquals(1, ModTriggers.BUILD_DISK_3.timesFired(player));
        assertEquals(0, ModTriggers.BUILD_DISK_2.timesFired(player));
        assertEquals(1, ModTriggers.BUILD_VIAL.timesFired(player));
        assertEquals(1, ModTriggers.BUILD_VIALS[2].timesFired(player));
    }
}
