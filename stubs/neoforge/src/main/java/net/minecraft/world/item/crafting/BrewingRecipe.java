// Stand-in for Minecraft's BrewingRecipe: the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

/** Brews the base into the result with the reagent. */
public record BrewingRecipe(Ingredient base, Ingredient ingredient, ItemStackTemplate result) implements Recipe<BrewingInput> {
    @Override
    public boolean matches(BrewingInput input, Level level) {
        return base.test(input.base()) && ingredient.test(input.ingredient());
    }

    @Override
    public ItemStack assemble(BrewingInput input) {
        return result.create();
    }

    @Override
    public RecipeSerializer<BrewingRecipe> getSerializer() {
        return null;
    }

    @Override
    public RecipeType<BrewingRecipe> getType() {
        return RecipeType.BREWING;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
