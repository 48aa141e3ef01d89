/*
 * Registers the mod's three recipe serializers when the recipe serializer registry event fires,
 * and stores the returned holders in static fields. Each serializer is a static instance owned by
 * its recipe class; the supplier only hands it over. The holders stay null until the event has
 * run.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.adventurer.recipe.RecipeFilledMap;
import org.valsatec.minecraft.adventurer.recipe.RecipeMap;
import org.valsatec.minecraft.adventurer.recipe.RecipePotion;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ModRecipes {
    public static Holder<RecipeSerializer<?>> POTION;
    public static Holder<RecipeSerializer<?>> FILLED_MAP;
    public static Holder<RecipeSerializer<?>> MAP;

    public static void handleRegisterEvent(RegisterEvent event) {
        // The same handler receives events for every registry, so any event that is not for recipe
        // serializers is skipped.
        if (event.getRegistryKey() != Registries.RECIPE_SERIALIZER) {
            return;
        }

        Registry<RecipeSerializer<?>> registry = event.getRegistry(Registries.RECIPE_SERIALIZER);

        POTION = register(registry, "potion", () -> RecipePotion.RECIPE_SERIALIZER);
        FILLED_MAP = register(registry, "filled_map", () -> RecipeFilledMap.RECIPE_SERIALIZER);
        MAP = register(registry, "map", () -> RecipeMap.RECIPE_SERIALIZER);
    }

    /**
     * Binds the serializer to corail_adventurer:<name>; for example, potion becomes
     * corail_adventurer:potion.
     */
    private static Holder<RecipeSerializer<?>> register(Registry<RecipeSerializer<?>> registry, String name, Supplier<RecipeSerializer<?>> supplier) {
        return Registry.registerForHolder(
                registry,
                ResourceKey.create(Registries.RECIPE_SERIALIZER, Utils.modResource(name)),
                supplier.get()
        );
    }
}
