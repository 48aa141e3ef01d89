/*
 * Slot that combines its own pickup flag with the base pickup rules, asks the container's
 * canPlaceItem for this slot's index before placing, and gets its active state from a supplier
 * that can be replaced.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Custom backpack slot.
 */
public class BackpackSlot extends Slot {
    private final boolean mayPickup;
    /**
     * Defaults to always active; setActive swaps in a supplier that isActive re-evaluates on each
     * call, so the result can follow changing state.
     */
    private BooleanSupplier active = () -> true;

    public BackpackSlot(Container container, int slot, int x, int y) {
        this(container, slot, x, y, true);
    }

    public BackpackSlot(Container container, int slot, int x, int y, boolean mayPickup) {
        super(container, slot, x, y);
        this.mayPickup = mayPickup;
    }

    public BackpackSlot setActive(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    @Override
    public boolean mayPickup(Player player) {
        // Both must hold, so a false flag blocks pickup whatever the base rules allow.
        return mayPickup && super.mayPickup(player);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return container.canPlaceItem(getSlotIndex(), stack);
    }

    public int getSlotColor() {
        return -1;
    }
}
