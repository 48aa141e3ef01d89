// Stand-in for Minecraft's smithing recipe.
package net.minecraft.world.item.crafting;

public interface SmithingRecipe extends Recipe<RecipeInput> {
    default RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }
}
