/*
 * Checks the default server settings, then drives the configuration screen that the mod registers
 * with Forge. It toggles the integration checkbox twice and closes the screen.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.configuration.ConfigurationScreen;

class ConfigurationTest {
    private static void click(AbstractWidget widget) {
        // Presses button 0 one pixel inside the widget's top-left corner, which lies within the
        // widget's bounds for any widget at least 2 pixels wide and high.
        widget.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    @Test
    void configValuesAndScreen() {
        // Called first because loading Host starts the server with the mod, so the mod is loaded
        // before its configuration is read.
        Host.player();
        Configuration configuration = Configuration.getInstance();
        assertEquals(List.of(), configuration.server.recipeTypes.get());
        assertEquals(1, configuration.server.tagLimit.get());
        assertFalse(configuration.server.allowUnexploredRecipes.get());

        Minecraft minecraft = Minecraft.getInstance();
        // A null parent screen is passed here, and the final assertion expects no screen to be
        // left after closing.
        minecraft.setScreen(ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).screenFunction().apply(minecraft, null));
        ConfigurationScreen screen = assertInstanceOf(ConfigurationScreen.class, minecraft.screen);
        Checkbox integration = (Checkbox) screen.children().get(0);
        assertFalse(integration.selected());
        click(integration);
        // Each click flips the client value, and the configuration reflects the change straight
        // away.
        assertTrue(configuration.client.allowIntegration.get());
        click(integration);
        assertFalse(configuration.client.allowIntegration.get());

        click(screen.children().get(2));
        assertNull(minecraft.screen);
    }
}
