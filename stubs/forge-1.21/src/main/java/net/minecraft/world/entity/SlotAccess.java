// Stand-in for Minecraft's slot access: read and write one stack.
package net.minecraft.world.entity;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);

    static SlotAccess of(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        return new SlotAccess() {
            public ItemStack get() {
                return getter.get();
            }

            public boolean set(ItemStack stack) {
                setter.accept(stack);
                return true;
            }
        };
    }
}
