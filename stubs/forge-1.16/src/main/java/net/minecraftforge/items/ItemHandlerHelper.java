// Stand-in for Forge's ItemHandlerHelper.
package net.minecraftforge.items;

import net.minecraft.item.ItemStack;

public class ItemHandlerHelper {
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.func_190926_b() && a.func_77973_b() == b.func_77973_b() && a.func_77985_e() && ItemStack.func_77970_a(a, b);
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) {
            return ItemStack.field_190927_a;
        }
        ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(size);
        return copy;
    }

    public static ItemStack insertItem(IItemHandler handler, ItemStack stack, boolean simulate) {
        // Has no null check on the handler, unlike Forge, which returns the stack unchanged for a
        // null handler.
        for (int i = 0; i < handler.getSlots() && !stack.func_190926_b(); i++) {
            stack = handler.insertItem(i, stack, simulate);
        }
        return stack;
    }

    /** Fills matching stacks first, then empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.func_190926_b()) {
            return stack;
        }
        if (!stack.func_77985_e()) {
            return insertItem(handler, stack, simulate);
        }
        for (int i = 0; i < handler.getSlots() && !stack.func_190926_b(); i++) {
            if (canItemStacksStack(handler.getStackInSlot(i), stack)) {
                stack = handler.insertItem(i, stack, simulate);
            }
        }
        for (int i = 0; i < handler.getSlots() && !stack.func_190926_b(); i++) {
            if (handler.getStackInSlot(i).func_190926_b()) {
                stack = handler.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }
}
