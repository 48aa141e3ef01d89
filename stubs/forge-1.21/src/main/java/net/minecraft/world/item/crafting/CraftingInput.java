// Stand-in for Minecraft's crafting grid input.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        // The grid is kept untrimmed here, unlike Minecraft, which cuts away empty rows and
        // columns.
        return new CraftingInput(width, height, items);
    }

    public ItemStack getItem(int i) {
        return items.get(i);
    }

    public int size() {
        return items.size();
    }
}
