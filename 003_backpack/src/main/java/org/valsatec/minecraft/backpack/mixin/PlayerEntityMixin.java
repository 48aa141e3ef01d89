/*
 * Adds six jetpack values to the synched entity data of every Player: four ints and two item
 * stacks. Their ids are allocated once for the class, and each player's builder then receives
 * entries for them.
 */
package org.valsatec.minecraft.backpack.mixin;

import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;

import org.valsatec.minecraft.backpack.container.SectionJetpack;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public class PlayerEntityMixin
{
    // synched data ids are registered against the player class
    static
    {
      // This block merges into Player's static initializer, so the ids exist before any player is
      // built. defineId numbers them in call order, so client and server must run these lines in
      // the same order.
      SectionJetpack.POWER_L = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
      SectionJetpack.POWER_R = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
      SectionJetpack.COLOR_L = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
      SectionJetpack.COLOR_R = SynchedEntityData.defineId(Player.class, EntityDataSerializers.INT);
      SectionJetpack.HUD_L = SynchedEntityData.defineId(Player.class, EntityDataSerializers.ITEM_STACK);
      SectionJetpack.HUD_R = SynchedEntityData.defineId(Player.class, EntityDataSerializers.ITEM_STACK);
    }

    /**
     * Runs at RETURN, after the vanilla entries, so defineAttributes can add entries for the six
     * ids allocated above to each player's builder.
     */
    @Inject(method = "defineSynchedData", at = @At("RETURN"))
    private void defineSynchedData(SynchedEntityData.Builder builder, CallbackInfo ci)
    {
      SectionJetpack.defineAttributes(builder);
    }

}
