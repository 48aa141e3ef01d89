// Stand-in for Minecraft's ShapedRecipePattern: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final int ingredientCount;
    private final boolean symmetrical;

    /**
     * Ignores data, which Minecraft keeps to encode the pattern's key and rows.
     */
    public ShapedRecipePattern(int width, int height, List<Optional<Ingredient>> ingredients, Optional<Object> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.ingredientCount = (int) ingredients.stream().filter(Optional::isPresent).count();
        boolean symmetrical = true;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width / 2; x++) {
                if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) {
                    symmetrical = false;
                }
            }
        }
        this.symmetrical = symmetrical;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<Optional<Ingredient>> ingredients() {
        return ingredients;
    }

    /** The grid matches when it has the pattern's size and each cell fits, as is or mirrored. */
    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount || input.width() != width || input.height() != height) {
            return false;
        }
        return !symmetrical && matches(input, true) || matches(input, false);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (ingredient.isPresent() ? !ingredient.get().test(stack) : !stack.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
