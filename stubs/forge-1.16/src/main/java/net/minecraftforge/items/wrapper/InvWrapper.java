// Stand-in for Forge's InvWrapper: an IInventory seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class InvWrapper implements IItemHandlerModifiable {
    private final IInventory inventory;

    public InvWrapper(IInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getSlots() {
        return inventory.func_70302_i_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return inventory.func_70301_a(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        inventory.func_70299_a(slot, stack);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.func_190926_b() || !isItemValid(slot, stack)) {
            return stack;
        }
        ItemStack existing = inventory.func_70301_a(slot);
        int limit = Math.min(getSlotLimit(slot), stack.func_77976_d());
        if (!existing.func_190926_b()) {
            if (!ItemHandlerHelper.canItemStacksStack(stack, existing)) {
                return stack;
            }
            limit -= existing.func_190916_E();
        }
        if (limit <= 0) {
            return stack;
        }
        int moved = Math.min(limit, stack.func_190916_E());
        if (!simulate) {
            if (existing.func_190926_b()) {
                inventory.func_70299_a(slot, ItemHandlerHelper.copyStackWithSize(stack, moved));
            } else {
                existing.func_190917_f(moved);
            }
            inventory.func_70296_d();
        }
        return ItemHandlerHelper.copyStackWithSize(stack, stack.func_190916_E() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = inventory.func_70301_a(slot);
        if (amount == 0 || existing.func_190926_b()) {
            return ItemStack.field_190927_a;
        }
        int moved = Math.min(amount, existing.func_190916_E());
        // After a real extract nothing further is called on the inventory here, while Forge's
        // wrapper also marks the inventory dirty after taking the items.
        return simulate ? ItemHandlerHelper.copyStackWithSize(existing, moved) : inventory.func_70298_a(slot, moved);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inventory.func_70297_j_();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return inventory.func_94041_b(slot, stack);
    }
}
