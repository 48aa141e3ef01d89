// Stand-in for Minecraft's SmeltingRecipe: the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient input, ItemStackTemplate result, float experience, int cookingTime) {
        super(input, result, experience, cookingTime);
    }

    /**
     * Gives null here; Minecraft returns its smelting recipe serializer.
     */
    @Override
    public RecipeSerializer<SmeltingRecipe> getSerializer() {
        return null;
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }
}
