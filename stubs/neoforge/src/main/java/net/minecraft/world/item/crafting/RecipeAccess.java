// Stand-in for Minecraft's RecipeAccess: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RecipeAccess {
    RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);

    Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key);
}
