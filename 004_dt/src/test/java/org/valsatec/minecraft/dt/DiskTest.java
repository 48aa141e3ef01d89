/*
 * Checks the tiered disk items: the tooltip keys of the DISK_2 disk, its maximum damage after a
 * save and parse round trip, and a DISK_2 disk finishing a compass before a DISK_0 one. It also
 * checks that a disk one use from its limit breaks, fires the DT_2 trigger and shows a broken-tool
 * message.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.tileentity.Table;

class DiskTest {
    /**
     * Places a DT_W_C block beside the player, shifted by offset blocks along z, uses it, and
     * returns the table of the menu that opened; the cast fails if no table menu opened.
     */
    private static Table table(ServerPlayer player, int offset) {
        Host.use(player, Host.place(Host.spot(player).offset(0, 0, offset), ModBlocks.DT_W_C.get()));
        return ((ContainerTable) player.containerMenu).getTable();
    }

    @Test
    void disksWearBreakAndGrindByTheirTier() {
        ServerPlayer player = Host.player();
        ItemStack iron = new ItemStack(ModItems.DISK_2.get());
        List<Component> tooltip = new ArrayList<>();
        iron.getItem().appendHoverText(iron, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        assertEquals(List.of("corail_dt.item.base_2", "corail_dt.item.data.p1", "corail_dt.item.data.p2", "corail_dt.item.data.p3", "corail_dt.item.data.p4"),
                tooltip.stream().map(c -> ((MutableComponent) c).getKey()).toList());
        assertEquals(42, ((MutableComponent) tooltip.get(2)).getArgs()[0]);
        // Saving and parsing the stack back must keep a maximum damage of 64.
        assertEquals(64, ItemStack.parse(RegistryAccess.BUILTIN, iron.save(RegistryAccess.BUILTIN)).orElseThrow().getMaxDamage());

        // The iron disk grinds a compass in one tick, the wooden one takes several.
        Host.compassRecipe(player);
        Table fast = table(player, 0);
        fast.setDiskStack(Host.enchanted(iron.copy(), net.minecraft.world.item.enchantment.Enchantments.SILK_TOUCH, 1));
        fast.setItemStack(new ItemStack(Items.COMPASS));
        // A second player stands 100 blocks further along x, so its table sits apart from the
        // first.
        ServerPlayer other = Host.player();
        Host.compassRecipe(other);
        Table slow = table(other, 0);
        slow.setDiskStack(Host.silkDisk(ModItems.DISK_0.get()));
        slow.setItemStack(new ItemStack(Items.COMPASS));
        // One tick before START and two ticks after it fix the timing at which the two tiers are
        // compared.
        Host.tick(1);
        ((ContainerTable) player.containerMenu).clickMenuButton(player, ContainerTable.Action.START.ordinal());
        ((ContainerTable) other.containerMenu).clickMenuButton(other, ContainerTable.Action.START.ordinal());
        Host.tick(2);
        assertTrue(fast.getItemStack().isEmpty());
        assertFalse(slow.getItemStack().isEmpty());

        // A worn-out disk breaks on its last run.
        ItemStack worn = Host.silkDisk(ModItems.DISK_2.get());
        // With a maximum of 64, the damage becomes 63, one short of the limit.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        fast.setDiskStack(worn);
        fast.setItemStack(new ItemStack(Items.COMPASS));
        Host.tick(1);
        ((ContainerTable) player.containerMenu).clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(2);
        assertTrue(fast.getDiskStack().isEmpty());
        // Expects exactly one firing of DT_2 for this player across the whole test.
        assertEquals(1, ModTriggers.DT_2.timesFired(player));
        assertTrue(player.getOverlayMessages().stream().anyMatch(c -> "corail_dt.message.tool_broken".equals(((MutableComponent) c).getKey())));
    }
}
