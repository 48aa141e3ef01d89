// Stand-in for Minecraft's ItemStackTemplate: the members this project calls.
package net.minecraft.world.item;
import net.minecraft.core.component.DataComponentType;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;

/** An item, a count and the components a stack made from it gets. */
public final class ItemStackTemplate implements ItemInstance {
    private final ItemStack stack;

    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    public ItemStackTemplate(Item item, int count) {
        this.stack = new ItemStack(item, count);
    }

    private ItemStackTemplate(ItemStack stack) {
        this.stack = stack.copy();
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) {
            throw new IllegalArgumentException("Empty stack");
        }
        return new ItemStackTemplate(stack);
    }

    public Holder<Item> item() {
        return Holder.direct(stack.getItem());
    }

    @Override
    public int count() {
        return stack.getCount();
    }

    @Override
    public <T> T get(DataComponentType<? extends T> type) {
        return stack.get(type);
    }

    @Override
    public Holder<Item> typeHolder() {
        return item();
    }

    public ItemStack create() {
        return stack.copy();
    }
}
