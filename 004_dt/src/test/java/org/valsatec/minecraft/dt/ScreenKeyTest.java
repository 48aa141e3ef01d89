/*
 * Presses keys on the open screens of two tables through keyPressed and checks the result on the
 * server side. A DT_W_C table with DISK_2 and three compasses is started with S and closed with E.
 * An alembic placed 2 blocks away is loaded as in AlembicTest, but with a single redstone, and is
 * started and closed the same way. The last two asserts check Gui.abbreviate on its own.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.gui.Gui;
import org.valsatec.minecraft.dt.gui.GuiAlembic;
import org.valsatec.minecraft.dt.gui.GuiTable;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.tileentity.Table;

class ScreenKeyTest {
    @Test
    void tableAndAlembicScreenKeys() {
        ServerPlayer player = Host.player();
        Host.compassRecipe(player);
        Host.use(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        Table table = ((ContainerTable) player.containerMenu).getTable();
        table.setDiskStack(Host.silkDisk(ModItems.DISK_2.get()));
        table.setItemStack(new ItemStack(Items.COMPASS, 3));
        // One tick passes before Minecraft's current screen is read, and gui.tick() runs once on
        // it before any key is pressed.
        Host.tick(1);
        GuiTable gui = (GuiTable) Minecraft.getInstance().screen;
        gui.tick();

        // keyPressed returns true when it takes S, and two ticks later one of the three compasses
        // is gone: 3 - 1 = 2.
        assertTrue(gui.keyPressed(GLFW.GLFW_KEY_S, 0, 0));
        Host.tick(2);
        assertEquals(2, table.getItemStack().getCount());

        assertTrue(gui.keyPressed(GLFW.GLFW_KEY_E, 0, 0));
        // E must close both the client screen and the player's server menu.
        assertNull(Minecraft.getInstance().screen);
        assertNull(player.containerMenu);
    
        // The alembic's screen starts with S and closes with E.
        Host.use(player, Host.place(Host.spot(player).offset(0, 0, 2), ModBlocks.DT_A.get()));
        Table alembic = ((ContainerTable) player.containerMenu).getTable();
        // The alembic reuses AlembicTest's potion builder, and with only one redstone a single run
        // empties the dust slot.
        alembic.setItemStack(AlembicTest.potion(Potions.WATER));
        alembic.setPotion1Stack(AlembicTest.potion(Potions.SWIFTNESS));
        alembic.setPotion2Stack(AlembicTest.potion(Potions.SWIFTNESS));
        alembic.setDustStack(new ItemStack(Items.REDSTONE));
        alembic.getInventoryA().setItem(0, new ItemStack(Items.BLAZE_POWDER));
        Host.tick(1);
        GuiAlembic screen = (GuiAlembic) Minecraft.getInstance().screen;
        // The screen is rendered once with a bare GuiGraphics before its key is pressed.
        screen.render(new GuiGraphics(), 0, 0, 0);
        assertTrue(screen.keyPressed(GLFW.GLFW_KEY_S, 0, 0));
        Host.tick(40);
        assertTrue(alembic.getDustStack().isEmpty());
        assertTrue(screen.keyPressed(GLFW.GLFW_KEY_E, 0, 0));
        assertNull(player.containerMenu);

        // A title wider than its room is cut no shorter than StringUtils allows.
        assertEquals("T...", Gui.abbreviate("Table", 10));
        assertEquals("...i...", Gui.abbreviate("Long title here", 10, 6));
    }
}
