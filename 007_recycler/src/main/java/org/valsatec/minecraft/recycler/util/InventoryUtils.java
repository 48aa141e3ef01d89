// Inventory helpers of the recyclers: room checks and merging of output stacks.
package org.valsatec.minecraft.recycler.util;

import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public class InventoryUtils {
    private InventoryUtils() {
    }

    /** Whether all the stacks would fit, tried on a copy of the inventory. */
    public static boolean canInsertInInventory(IItemHandler inventory, List<ItemStack> stacks) {
        // All trial inserts go into this copy, so the check never changes the real inventory,
        // whatever it answers.
        ItemStackHandler copy = new ItemStackHandler(inventory.getSlots());
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            // Each stack is copied as well, so the real stacks are never grown or shrunk by the
            // trial.
            copy.setStackInSlot(slot, inventory.getStackInSlot(slot).func_77946_l());
        }
        for (ItemStack stack : stacks) {
            // The inserts are real on the copy, so each stack takes up room the later ones can no
            // longer use. A single leftover means the whole list does not fit.
            if (!ItemHandlerHelper.insertItemStacked(copy, stack.func_77946_l(), false).func_190926_b()) {
                return false;
            }
        }
        return true;
    }

    /** Merges stacks of the same item and tag into the first of them, up to the stack size. */
    public static void mergeStackInList(List<ItemStack> stacks) {
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack target = stacks.get(i);
            // The inner loop stops once the target is full. Example: with a stack size of 64,
            // stacks of 40, 30 and 10 become 64, 6 and 10, then 64 and 16.
            for (int j = i + 1; j < stacks.size() && target.func_190916_E() < target.func_77976_d(); j++) {
                ItemStack other = stacks.get(j);
                if (ItemHandlerHelper.canItemStacksStack(target, other)) {
                    int moved = Math.min(other.func_190916_E(), target.func_77976_d() - target.func_190916_E());
                    target.func_190917_f(moved);
                    other.func_190918_g(moved);
                }
            }
        }
        // Emptied stacks are removed only after both loops, so the indices stay valid while
        // merging. The list and its stacks are changed in place.
        stacks.removeIf(ItemStack::func_190926_b);
    }
}
