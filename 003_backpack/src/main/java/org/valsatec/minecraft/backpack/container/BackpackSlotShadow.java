/*
 * Backpack slot whose set skips the container write only when both the new stack and the current
 * item are empty, yet always marks the container and slot changed.
 */
package org.valsatec.minecraft.backpack.container;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Backpack slot that does not write an empty stack into an already empty slot.
 */
public class BackpackSlotShadow extends BackpackSlot {
    public BackpackSlotShadow(Container container, int slot, int x, int y) {
        super(container, slot, x, y);
    }

    public BackpackSlotShadow(Container container, int slot, int x, int y, boolean mayPickup) {
        super(container, slot, x, y, mayPickup);
    }

    @Override
    public void set(ItemStack itemStack) {
        // Example: an empty stack into an empty slot writes nothing, while an empty stack into a
        // filled slot clears it.
        if (!itemStack.isEmpty() || !getItem().isEmpty()) {
            container.setItem(getSlotIndex(), itemStack);
        }
        container.setChanged();
        setChanged();
    }
}
