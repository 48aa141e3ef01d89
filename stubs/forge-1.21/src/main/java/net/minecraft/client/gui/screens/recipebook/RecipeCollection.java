// Stand-in for Minecraft's recipe collection of the recipe book.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeHolder;

public record RecipeCollection(RegistryAccess registryAccess, List<RecipeHolder<?>> getRecipes) {
}
