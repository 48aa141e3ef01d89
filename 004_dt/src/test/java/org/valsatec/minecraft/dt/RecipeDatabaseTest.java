/*
 * Checks how the reversal database is built from the server's recipes. It adds a flint recipe
 * outside the minecraft namespace and a feather recipe whose ingredient lists two items. It then
 * changes the type filter and tag limit and rebuilds the database by a restart.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.recipe.RecipeService;

class RecipeDatabaseTest {
    private static List<List<ItemStack>> reversals(Item item) {
        // Collects, for every registered reversal whose input is the item, its list of outputs.
        return RecipeService.getInstance().getRegisteredRecipes().stream().filter(r -> r.getIn().is(item)).map(r -> r.getOutList()).toList();
    }

    @Test
    void databaseFromTheServerRecipesWithTypeAndTagFilters() {
        Host.SERVER.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("othermod", "flint"),
                new ShapedRecipe(NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.COBBLESTONE)), new ItemStack(Items.FLINT))));
        Host.SERVER.getRecipeManager().add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace("feather"),
                new ShapedRecipe(NonNullList.of(Ingredient.EMPTY, Ingredient.of(Items.STRING, Items.PAPER)), new ItemStack(Items.FEATHER))));
        // Rebuilds the database so that the added recipes are included.
        Host.restart();
        assertEquals(1, reversals(Items.FLINT).size());
        assertEquals(Items.COBBLESTONE, reversals(Items.FLINT).get(0).get(0).getItem());
        // The default tag limit of 1 keeps the first item of each ingredient.
        assertEquals(1, reversals(Items.FEATHER).size());

        Configuration.ConfigurationServer server = Configuration.getInstance().server;
        try {
            // With the list set to minecraft:, the othermod flint recipe yields no reversal, and a
            // tag limit of 0 gives one feather reversal for each of string and paper.
            server.recipeTypes.set(List.of("minecraft:"));
            server.tagLimit.set(0);
            Host.restart();
            assertEquals(0, reversals(Items.FLINT).size());
            assertEquals(2, reversals(Items.FEATHER).size());
        } finally {
            server.recipeTypes.set(List.of());
            server.tagLimit.set(1);
            Host.restart();
        }
        assertEquals(1, reversals(Items.FLINT).size());
    }
}
