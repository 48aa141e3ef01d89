// Stand-in for Minecraft's Container: slots, tracked ints, clicks, quick moves and merging.
package net.minecraft.inventory.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIntArray;
import net.minecraft.util.NonNullList;

public abstract class Container {
    private final ContainerType<?> type;
    public final int field_75152_c;
    public final NonNullList<Slot> field_75151_b = NonNullList.func_191196_a();
    private final List<IIntArray> trackedData = new ArrayList<>();

    protected Container(ContainerType<?> type, int windowId) {
        this.type = type;
        this.field_75152_c = windowId;
    }

    public ContainerType<?> func_216957_a() {
        return type;
    }

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        return slot;
    }

    protected void func_216961_a(IIntArray data) {
        trackedData.add(data);
    }

    public List<IIntArray> getTrackedData() {
        return trackedData;
    }

    public Slot func_75139_a(int index) {
        return field_75151_b.get(index);
    }

    public abstract boolean func_75145_c(PlayerEntity player);

    public ItemStack func_82846_b(PlayerEntity player, int index) {
        return field_75151_b.get(index).func_75211_c();
    }

    /** Picks up, puts down or swaps with the pointer stack; a quick move repeats while it moves the same item. */
    public ItemStack func_184996_a(int slotId, int dragType, ClickType clickType, PlayerEntity player) {
        PlayerInventory inventory = player.field_71071_by;
        // A negative id returns empty here; Minecraft drops the pointer stack for a click outside
        // the window.
        if (slotId < 0) {
            return ItemStack.field_190927_a;
        }
        Slot slot = field_75151_b.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack result = ItemStack.field_190927_a;
            for (ItemStack moved = func_82846_b(player, slotId); !moved.func_190926_b() && moved.func_77973_b() == slot.func_75211_c().func_77973_b(); moved = func_82846_b(player, slotId)) {
                result = moved.func_77946_l();
            }
            return result;
        }
        // Swap, clone, throw, drag and pick-up-all clicks do nothing here, unlike Minecraft.
        if (clickType != ClickType.PICKUP) {
            return ItemStack.field_190927_a;
        }
        ItemStack carried = inventory.func_70445_o();
        ItemStack inSlot = slot.func_75211_c();
        if (carried.func_190926_b()) {
            if (!inSlot.func_190926_b() && slot.func_82869_a(player)) {
                int amount = dragType == 0 ? inSlot.func_190916_E() : (inSlot.func_190916_E() + 1) / 2;
                inventory.func_70437_b(slot.func_75209_a(amount));
                slot.func_190901_a(player, inventory.func_70445_o());
            }
        } else if (slot.func_75214_a(carried)) {
            if (inSlot.func_190926_b()) {
                int amount = Math.min(dragType == 0 ? carried.func_190916_E() : 1, slot.func_178170_b(carried));
                slot.func_75215_d(carried.func_77979_a(amount));
            } else if (inSlot.func_77973_b() == carried.func_77973_b() && ItemStack.func_77970_a(inSlot, carried)) {
                int amount = Math.min(dragType == 0 ? carried.func_190916_E() : 1, slot.func_178170_b(carried) - inSlot.func_190916_E());
                inSlot.func_190917_f(amount);
                carried.func_190918_g(amount);
                slot.func_75218_e();
            } else if (carried.func_190916_E() <= slot.func_178170_b(carried)) {
                slot.func_75215_d(carried);
                inventory.func_70437_b(inSlot);
            }
        }
        return inventory.func_70445_o().func_77946_l();
    }

    /** Merges the stack into the slots start..end (end excluded); true when any of it moved. */
    protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.func_77985_e()) {
            for (int i = reverse ? end - 1 : start; !stack.func_190926_b() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = field_75151_b.get(i);
                ItemStack inSlot = slot.func_75211_c();
                if (!inSlot.func_190926_b() && inSlot.func_77973_b() == stack.func_77973_b() && ItemStack.func_77970_a(stack, inSlot)) {
                    int max = Math.min(slot.func_75219_a(), stack.func_77976_d());
                    int amount = Math.min(stack.func_190916_E(), max - inSlot.func_190916_E());
                    if (amount > 0) {
                        inSlot.func_190917_f(amount);
                        stack.func_190918_g(amount);
                        slot.func_75218_e();
                        moved = true;
                    }
                }
            }
        }
        // Empty slots are filled one after another until the stack runs out; Minecraft fills only
        // the first empty slot that accepts it.
        for (int i = reverse ? end - 1 : start; !stack.func_190926_b() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = field_75151_b.get(i);
            if (slot.func_75211_c().func_190926_b() && slot.func_75214_a(stack)) {
                slot.func_75215_d(stack.func_77979_a(Math.min(stack.func_190916_E(), slot.func_178170_b(stack))));
                moved = true;
            }
        }
        return moved;
    }

    /** Closing gives the pointer stack back to the player. */
    public void func_75134_a(PlayerEntity player) {
        ItemStack carried = player.field_71071_by.func_70445_o();
        if (!carried.func_190926_b()) {
            // Goes back into the inventory here; Minecraft drops it into the world instead.
            player.func_191521_c(carried);
            player.field_71071_by.func_70437_b(ItemStack.field_190927_a);
        }
    }
}
