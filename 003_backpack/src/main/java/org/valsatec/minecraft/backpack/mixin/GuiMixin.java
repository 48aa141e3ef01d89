/*
 * Draws the jetpack mini-HUD each frame after the vanilla hotbar. When hotbar rendering returns,
 * it reads two item stacks from the local player's synced entity data. It passes them, with the
 * real-time tick delta, to SectionJetpackUtils.tickHud.
 */
package org.valsatec.minecraft.backpack.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.container.SectionJetpack;
import org.valsatec.minecraft.backpack.container.SectionJetpackUtils;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders Mini-HUD
 */
@Mixin(Gui.class)
public abstract class GuiMixin {
    /**
     * Injecting at RETURN runs after the hotbar is drawn, so the HUD is painted over it.
     */
    @Inject(method = "renderItemHotbar", at = @At(value = "RETURN"))
    private void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // Skips drawing whenever any screen, such as a menu or inventory, is open.
        if (minecraft.screen != null)
            return;
        LocalPlayer player = minecraft.player;
        if (player != null) {
            ItemStack hl = player.getEntityData().get(SectionJetpack.HUD_L);
            ItemStack hr = player.getEntityData().get(SectionJetpack.HUD_R);
            SectionJetpackUtils.tickHud(player, hl, hr, guiGraphics, deltaTracker.getRealtimeDeltaTicks());
        }
    }
}
