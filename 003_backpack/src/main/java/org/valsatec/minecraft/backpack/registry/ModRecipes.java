/*
 * Collects the mod's special recipe serializers into one deferred register, which the static block
 * fills when the class loads. Each entry's supplier returns a serializer constant that its recipe
 * class already holds, so registration hands over those existing instances. The name given to
 * register becomes the path of the serializer id.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.recipe.RecipeAdditionWithTag;
import org.valsatec.minecraft.backpack.recipe.RecipeBackpack;
import org.valsatec.minecraft.backpack.recipe.RecipeBackpackDegrade;
import org.valsatec.minecraft.backpack.recipe.RecipeBackpackUpgrade;
import org.valsatec.minecraft.backpack.recipe.RecipeChamberWithAddition;
import org.valsatec.minecraft.backpack.recipe.RecipePocketWithAddition;
import org.valsatec.minecraft.backpack.recipe.RecipeTag;

/**
 * The serializers of the mod's special crafting recipes; the recipe JSON files name them as their type.
 */
public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ModBackpack.MOD_ID);

    static {
        // Each name becomes a recipe type id in the mod's namespace, so renaming one breaks every
        // recipe file that uses it.
        RECIPES.register("tag", () -> RecipeTag.RECIPE_SERIALIZER);
        RECIPES.register("addition_with_tag", () -> RecipeAdditionWithTag.RECIPE_SERIALIZER);
        RECIPES.register("chamber_with_addition", () -> RecipeChamberWithAddition.RECIPE_SERIALIZER);
        RECIPES.register("pocket_with_addition", () -> RecipePocketWithAddition.RECIPE_SERIALIZER);
        // RecipeBackpack's numbered serializers 0, 2, 3, 4 and 5 are each registered under their
        // own name.
        RECIPES.register("backpack_0", () -> RecipeBackpack.RECIPE_SERIALIZER_0);
        RECIPES.register("backpack_2", () -> RecipeBackpack.RECIPE_SERIALIZER_2);
        RECIPES.register("backpack_3", () -> RecipeBackpack.RECIPE_SERIALIZER_3);
        RECIPES.register("backpack_4", () -> RecipeBackpack.RECIPE_SERIALIZER_4);
        RECIPES.register("backpack_5", () -> RecipeBackpack.RECIPE_SERIALIZER_5);
        RECIPES.register("backpack_upgrade", () -> RecipeBackpackUpgrade.RECIPE_SERIALIZER);
        RECIPES.register("backpack_degrade", () -> RecipeBackpackDegrade.RECIPE_SERIALIZER);
    }
}
