// Stand-in for Minecraft's cooking recipe: one ingredient, a result and experience.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * This class is concrete here with no group, category or cooking time, unlike Minecraft, where the
 * class is abstract and carries them.
 */
public class AbstractCookingRecipe implements Recipe<RecipeInput> {
    private final RecipeType<?> type;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;

    public AbstractCookingRecipe(RecipeType<?> type, Ingredient ingredient, ItemStack result, float experience) {
        this.type = type;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
    }

    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    public RecipeType<?> getType() {
        return type;
    }

    public float getExperience() {
        return experience;
    }
}
