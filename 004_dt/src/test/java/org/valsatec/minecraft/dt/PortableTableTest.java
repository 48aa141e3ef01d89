/*
 * Checks the held DT_W_C item used as a table. Using it opens a DT_ITEM menu tied to the stack,
 * and the table's state is written into the item's custom data while the menu is open. Closing the
 * menu hands back the input but keeps the disk. A mending disk is repaired from an experience
 * bottle before any orbs are dropped.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.tileentity.Table;

class PortableTableTest {
    /** The player holds a portable table and uses it. */
    private static ContainerTable useTable(ServerPlayer player) {
        // The same stack placed in the hand is the one passed to useItem.
        ItemStack item = new ItemStack(ModItems.DT_W_C.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        player.gameMode.useItem(player, Host.LEVEL, item, InteractionHand.MAIN_HAND);
        return (ContainerTable) player.containerMenu;
    }

    @Test
    void portableTableKeepsItsStateAndReturnsTheItem() {
        ServerPlayer player = Host.player();
        ContainerTable menu = useTable(player);
        assertSame(ModMenus.DT_ITEM.get(), menu.getType());
        assertTrue(menu.isDerivedFrom(player.getMainHandItem()));

        Table table = menu.getTable();
        table.setDiskStack(new ItemStack(ModItems.DISK_2.get()));
        table.setItemStack(new ItemStack(Items.COMPASS));
        Host.tick(1);
        // One tick is enough for the open table to write a working entry into the held item's
        // custom data.
        assertTrue(player.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().contains("working"));

        player.closeContainer();
        assertNull(player.containerMenu);
        // Closing moves the compass from the input into the player's inventory and drops the input
        // entry from the item.
        assertEquals(1, player.getInventory().countItem(Items.COMPASS));
        assertFalse(player.getMainHandItem().get(DataComponents.CUSTOM_DATA).copyTag().contains("input"));

        // The disk stays in the item and comes back when it is opened again.
        player.gameMode.useItem(player, Host.LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // Reopening uses the stack now in the hand, which still carries the disk.
        assertTrue(((ContainerTable) player.containerMenu).getTable().getDiskStack().is(ModItems.DISK_2.get()));
    }

    @Test
    void portableTableRepairsItsDiskBeforeGivingExperience() {
        ServerPlayer player = Host.player();
        ContainerTable menu = useTable(player);
        ItemStack disk = Host.enchanted(Host.enchanted(new ItemStack(ModItems.DISK_2.get()), Enchantments.MENDING, 1), Enchantments.SILK_TOUCH, 1);
        // A damage of 14 gives the mending disk something to repair during the run.
        disk.setDamageValue(14);
        menu.getTable().setDiskStack(disk);
        menu.getTable().setItemStack(new ItemStack(Items.EXPERIENCE_BOTTLE));
        Host.tick(1);
        menu.clickMenuButton(player, ContainerTable.Action.START.ordinal());
        Host.tick(5);
        // Damage must fall from 14 to 1. With the six points in orbs checked next and the seven
        // points spent on the repair, thirteen points are accounted for.
        assertEquals(1, menu.getTable().getDiskStack().getDamageValue());
        // The seven points spent on the repair are not given out again.
        assertEquals(6, Host.LEVEL.getEntitiesOfClass(ExperienceOrb.class, new AABB(player.blockPosition()).inflate(3)).stream().mapToInt(ExperienceOrb::getValue).sum());
    }
}
