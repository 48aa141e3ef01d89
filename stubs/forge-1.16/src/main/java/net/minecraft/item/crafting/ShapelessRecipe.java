// Stand-in for Minecraft's ShapelessRecipe: its id, ingredients and result.
package net.minecraft.item.crafting;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public class ShapelessRecipe implements ICraftingRecipe {
    private final ResourceLocation id;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    /**
     * The group is ignored here; Minecraft's recipe keeps it for the recipe book.
     */
    public ShapelessRecipe(ResourceLocation id, String group, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = ingredients;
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
