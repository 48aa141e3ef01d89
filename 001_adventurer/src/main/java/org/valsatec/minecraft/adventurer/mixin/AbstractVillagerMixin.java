/*
 * Overrides how many trade offers villagers get: at the start of both offer-adding methods, the
 * incoming count argument is replaced with the configured villagerOffers value, whatever the
 * caller passed.
 */
package org.valsatec.minecraft.adventurer.mixin;

import net.minecraft.world.entity.npc.villager.AbstractVillager;

import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(AbstractVillager.class)
public abstract class AbstractVillagerMixin {
  @ModifyVariable(method = "addOffersFromItemListings", at = @At("HEAD"), argsOnly = true)
  private static int addOffersFromItemListings(int numberOfOffers) {
    return Configuration.getInstance().common.villagerOffers.getAsInt();
  }

  /**
   * Kept identical to the method above so both offer paths use the same count.
   */
  @ModifyVariable(method = "addOffersFromItemListingsWithoutDuplicates", at = @At("HEAD"), argsOnly = true)
  private static int addOffersFromItemListingsWithoutDuplicates(int numberOfOffers) {
    return Configuration.getInstance().common.villagerOffers.getAsInt();
  }
}
