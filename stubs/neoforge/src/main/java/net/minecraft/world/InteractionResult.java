// Stand-in for Minecraft's InteractionResult: the members this project calls: success (possibly with the stack the hand now holds), fail or pass.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface InteractionResult {
    Success SUCCESS = new Success("SUCCESS", null);
    Success SUCCESS_SERVER = new Success("SUCCESS_SERVER", null);
    Success CONSUME = new Success("CONSUME", null);
    InteractionResult FAIL = new Fail();
    InteractionResult PASS = new Pass();

    default boolean consumesAction() {
        return this instanceof Success;
    }

    final class Success implements InteractionResult {
        private final String name;
        private final ItemStack transformed;

        Success(String name, ItemStack transformed) {
            this.name = name;
            this.transformed = transformed;
        }

        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(name, stack);
        }

        /** The stack that replaces the one in hand, or null when the hand keeps its stack. */
        public ItemStack heldItemTransformedTo() {
            return transformed;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    final class Fail implements InteractionResult {
        @Override
        public String toString() {
            return "FAIL";
        }
    }

    final class Pass implements InteractionResult {
        @Override
        public String toString() {
            return "PASS";
        }
    }
}
