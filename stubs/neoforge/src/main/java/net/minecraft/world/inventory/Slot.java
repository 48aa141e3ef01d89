// Stand-in for Minecraft's Slot: the members this project calls.
package net.minecraft.world.inventory;
import net.minecraft.resources.Identifier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public int getSlotIndex() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        setByPlayer(stack, getItem());
    }

    public void setByPlayer(ItemStack stack, ItemStack previous) {
        set(stack);
    }

    /** The sprite shown in the empty slot, or null. */
    public Identifier getNoItemIcon() {
        return null;
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** Whether the slot lights up under the mouse. */
    public boolean isHighlightable() {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && mayPlace(getItem());
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    public void onQuickCraft(ItemStack oldStack, ItemStack newStack) {
        int count = newStack.getCount() - oldStack.getCount();
        if (count > 0) {
            onQuickCraft(newStack, count);
        }
    }

    protected void onQuickCraft(ItemStack stack, int amount) {
    }

    /** Puts as much of the stack as fits into this slot and returns what is left. */
    public ItemStack safeInsert(ItemStack stack) {
        if (!stack.isEmpty() && mayPlace(stack)) {
            ItemStack current = getItem();
            int count = Math.min(stack.getCount(), getMaxStackSize(stack) - current.getCount());
            if (count <= 0) {
                return stack;
            }
            if (current.isEmpty()) {
                setByPlayer(stack.split(count));
            } else if (ItemStack.isSameItemSameComponents(current, stack)) {
                stack.shrink(count);
                current.grow(count);
                setByPlayer(current);
            }
        }
        return stack;
    }
}
