/*
 * Checks the Quark integration switch. While it is on, Quark reads the table screen's left edge
 * from getX, which lies right of getGuiLeft, and the screen class is in Quark's allowed screens.
 * Once it is off, Quark reads getGuiLeft and the class is no longer listed.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.gui.GuiTable;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModIntegrations;
import org.violetmoon.quark.base.config.QuarkGeneralConfig;

import vazkii.QuarkCaller;

class QuarkTest {
    @Test
    void sidePanelHiddenFromQuarkAndScreenListed() {
        ServerPlayer player = Host.player();
        Host.use(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        GuiTable gui = (GuiTable) Minecraft.getInstance().screen;
        try {
            // Set inside try so that the finally block turns it off again even when an assertion
            // fails, leaving the shared Configuration at its default for other tests.
            Configuration.getInstance().client.allowIntegration.set(true);
            assertEquals(gui.getX(), QuarkCaller.guiLeft(gui));
            assertTrue(gui.getGuiLeft() < gui.getX());

            // Called after each change so that the allowed list follows the current setting.
            ModIntegrations.initializeQuark(new FMLClientSetupEvent());
            assertTrue(QuarkGeneralConfig.INSTANCE.allowedScreens.contains(GuiTable.class.getName()));
        } finally {
            Configuration.getInstance().client.allowIntegration.set(false);
        }
        assertEquals(gui.getGuiLeft(), QuarkCaller.guiLeft(gui));
        ModIntegrations.initializeQuark(new FMLClientSetupEvent());
        assertFalse(QuarkGeneralConfig.INSTANCE.allowedScreens.contains(GuiTable.class.getName()));
    }
}
