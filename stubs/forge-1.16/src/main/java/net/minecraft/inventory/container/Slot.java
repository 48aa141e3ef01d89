// Stand-in for Minecraft's Slot: a place in an inventory shown at x, y.
package net.minecraft.inventory.container;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class Slot {
    private final IInventory inventory;
    private final int index;
    public final int field_75223_e;
    public final int field_75221_f;
    public int field_75222_d;

    public Slot(IInventory inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_75223_e = x;
        this.field_75221_f = y;
    }

    public int getSlotIndex() {
        return index;
    }

    public ItemStack func_75211_c() {
        return inventory.func_70301_a(index);
    }

    public boolean func_75216_d() {
        return !func_75211_c().func_190926_b();
    }

    public void func_75215_d(ItemStack stack) {
        inventory.func_70299_a(index, stack);
        func_75218_e();
    }

    public void func_75218_e() {
        inventory.func_70296_d();
    }

    public boolean func_75214_a(ItemStack stack) {
        return inventory.func_94041_b(index, stack);
    }

    public int func_75219_a() {
        return inventory.func_70297_j_();
    }

    public int func_178170_b(ItemStack stack) {
        // Capped by the stack's own maximum here; Minecraft's version returns the slot limit
        // alone.
        return Math.min(func_75219_a(), stack.func_77976_d());
    }

    public ItemStack func_75209_a(int amount) {
        return inventory.func_70298_a(index, amount);
    }

    public boolean func_82869_a(PlayerEntity player) {
        return true;
    }

    public ItemStack func_190901_a(PlayerEntity player, ItemStack stack) {
        func_75218_e();
        return stack;
    }

    public boolean func_111238_b() {
        return true;
    }
}
