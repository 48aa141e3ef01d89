/*
 * Client-side event handlers. When a backpack screen finishes its init, the Quark search setup
 * receives the screen's top edge. On every client tick after that, the left and right jetpack
 * visuals are updated for the local player.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.valsatec.minecraft.backpack.container.SectionJetpack;
import org.valsatec.minecraft.backpack.container.SectionJetpackUtils;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;

/**
 * Client hooks for the integrations and the jetpack visuals.
 */
public class ModEventsIntegration {
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof GuiBackpack gui) {
            // Only the screen's y position is handed over; the integration code decides where the
            // search bar goes from it.
            ModIntegrations.initializeQuarkSearch(gui.getY());
        }
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // The data ids exist only once the player mixin has defined them.
        if (minecraft.player != null && SectionJetpack.POWER_L != null) {
            // Each side is ticked with its own power and color data ids. The null check covers
            // only POWER_L; the other three ids are used as they are.
            SectionJetpackUtils.tickVisuals(minecraft.player, SectionJetpack.POWER_L, SectionJetpack.COLOR_L);
            SectionJetpackUtils.tickVisuals(minecraft.player, SectionJetpack.POWER_R, SectionJetpack.COLOR_R);
        }
    }
}
