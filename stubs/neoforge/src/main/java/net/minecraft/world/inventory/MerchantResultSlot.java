// Stand-in for Minecraft's MerchantResultSlot: the slot a trade's result is taken from.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MerchantResultSlot extends Slot {
    private final MerchantContainer slots;

    public MerchantResultSlot(MerchantContainer slots, int slot, int x, int y) {
        super(slots, slot, x, y);
        this.slots = slots;
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        // Pays for no trade here, unlike the game's slot.
        super.onTake(player, stack);
    }
}
