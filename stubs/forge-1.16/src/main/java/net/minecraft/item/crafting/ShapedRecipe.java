// Stand-in for Minecraft's ShapedRecipe: its id, grid of ingredients and result.
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public class ShapedRecipe implements ICraftingRecipe {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    /**
     * Group, width and height are ignored here; Minecraft's recipe keeps them to match the grid.
     */
    public ShapedRecipe(ResourceLocation id, String group, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override
    public ResourceLocation func_199560_c() {
        return id;
    }

    @Override
    public ItemStack func_77571_b() {
        return result.func_77946_l();
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return ingredients;
    }
}
