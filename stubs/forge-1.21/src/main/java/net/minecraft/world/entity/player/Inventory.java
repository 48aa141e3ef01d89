// Stand-in for Minecraft's player inventory: 36 main slots, 4 armour and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private NonNullList<ItemStack> list(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private int index(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    public int getContainerSize() {
        return 41;
    }

    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty) && armor.stream().allMatch(ItemStack::isEmpty) && offhand.get(0).isEmpty();
    }

    /**
     * A slot of 41 or more throws here, where the game returns an empty stack.
     */
    public ItemStack getItem(int slot) {
        return list(slot).get(index(slot));
    }

    public void setItem(int slot, ItemStack stack) {
        list(slot).set(index(slot), stack);
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack in = getItem(slot);
        return in.isEmpty() ? ItemStack.EMPTY : in.split(count);
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack in = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return in;
    }

    /**
     * Reads any index without a check; the game gives an empty stack when selected is not a hotbar
     * slot.
     */
    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges into matching stacks, then fills empty slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        for (ItemStack in : items) {
            if (!in.isEmpty() && ItemStack.isSameItemSameComponents(in, stack) && in.getCount() < in.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), in.getMaxStackSize() - in.getCount());
                in.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) {
                    return true;
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
                return true;
            }
        }
        return false;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        return items.stream().anyMatch(s -> !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack));
    }

    public void setChanged() {
    }

    /**
     * Always true here; the game's inventory turns false once its player is removed or out of
     * reach.
     */
    public boolean stillValid(Player player) {
        return true;
    }

    public void clearContent() {
        items.replaceAll(s -> ItemStack.EMPTY);
        armor.replaceAll(s -> ItemStack.EMPTY);
        offhand.replaceAll(s -> ItemStack.EMPTY);
    }
}
