/*
 * Draws the jetpack HUD each frame after the hotbar, using the two item stacks the player carries
 * in synched entity data and handing them to SectionJetpackUtils.tickHud.
 */
package org.valsatec.minecraft.backpack.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.container.SectionJetpack;
import org.valsatec.minecraft.backpack.container.SectionJetpackUtils;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class HudMixin
{
  /**
   * Injected at RETURN, so the overlay is drawn on top of the finished hotbar.
   */
  @Inject(method = "extractItemHotbar", at = @At(value = "RETURN"))
  private void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci)
  {
    Minecraft mc = Minecraft.getInstance();
    // Skipped while any screen is open.
    if(mc.gui.screen()!=null) return;
    LocalPlayer player = mc.player;
    if(player !=null)
    {
      // HUD_L and HUD_R are synched entity data, so the client reads the values the server last
      // sent.
      ItemStack hl = player.getEntityData().get(SectionJetpack.HUD_L);
      ItemStack hr = player.getEntityData().get(SectionJetpack.HUD_R);
      // Real-time delta ticks are passed so the HUD advances with frame time.
      SectionJetpackUtils.tickHud(player, hl, hr, graphics, deltaTracker.getRealtimeDeltaTicks());
    }
  }
}
