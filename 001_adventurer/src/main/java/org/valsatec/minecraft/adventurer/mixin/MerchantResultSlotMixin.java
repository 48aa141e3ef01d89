/*
 * Refills a trade's payment slot from the player's inventory after a purchase. The first injection
 * records, before onTake runs, whether slot 0 of the merchant container held a full stack, and the
 * second tops that slot back up after onTake only in that case.
 */
package org.valsatec.minecraft.adventurer.mixin;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MerchantResultSlot.class)
public class MerchantResultSlotMixin {
  @Shadow @Final private MerchantContainer slots;

  /**
   * Carries the flag from the HEAD injection to the RETURN injection of the same onTake call; it
   * is overwritten on every take.
   */
  boolean refill;

  @Inject(method = "onTake", at = @At("HEAD"))
  private void onTakeBefore(Player player, ItemStack stack, CallbackInfo ci) {
    ItemStack source = this.slots.getItem(0);
    refill = source.getCount() == source.getMaxStackSize();
  }

  @Inject(method = "onTake", at = @At("RETURN"))
  private void onTakeAfter(Player player, ItemStack s, CallbackInfo ci) {
    if (refill) {
      ItemStack source = this.slots.getItem(0);
      // Example: max 64 with 40 left after the trade gives remain 24; inventory stacks of 10 and
      // 20 give 10, then 14, leaving 6 behind.
      int remain = source.getMaxStackSize() - source.getCount();
      if (remain > 0) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
          ItemStack stack = inventory.getItem(i);
          if (ItemStack.isSameItemSameComponents(source, stack)) {
            int v = stack.getCount();
            if (v > remain) {
              v = remain;
            }
            stack.shrink(v);
            source.grow(v);
            remain -= v;
          }
          // Stops once full; otherwise the scan runs to the end of the inventory and the slot may
          // stay partly filled.
          if (remain == 0)
            return;
        }
      }
    }
  }
}
