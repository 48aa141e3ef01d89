// Stand-in for Minecraft's SlotDisplay: the members this project calls.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public interface SlotDisplay {
    /** The stacks the slot shows. */
    List<ItemStack> resolve();

    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public List<ItemStack> resolve() {
            return List.of();
        }
    }

    record ItemSlotDisplay(Item item) implements SlotDisplay {
        @Override
        public List<ItemStack> resolve() {
            return List.of(new ItemStack(item));
        }
    }

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolve() {
            return List.of(stack.create());
        }
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolve() {
            return contents.stream().flatMap(d -> d.resolve().stream()).toList();
        }
    }
}
