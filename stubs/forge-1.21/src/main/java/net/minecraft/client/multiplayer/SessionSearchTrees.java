// Stand-in for Minecraft's client search trees: the recipe search, by the id or name of the recipes' results.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ArrayList;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.searchtree.SearchTree;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public class SessionSearchTrees {
    private final RecipeManager recipes;
    private final RegistryAccess registryAccess;

    public SessionSearchTrees(RecipeManager recipes, RegistryAccess registryAccess) {
        this.recipes = recipes;
        this.registryAccess = registryAccess;
    }

    /** The recipes grouped by result; a group matches when the result's id or name contains the text. */
    public SearchTree<RecipeCollection> recipes() {
        return text -> {
            Map<Item, List<RecipeHolder<?>>> byResult = new LinkedHashMap<>();
            for (RecipeHolder<?> recipe : recipes.getRecipes()) {
                byResult.computeIfAbsent(recipe.value().getResultItem(registryAccess).getItem(), i -> new ArrayList<>()).add(recipe);
            }
            String query = text.toLowerCase(Locale.ROOT);
            List<RecipeCollection> found = new ArrayList<>();
            byResult.forEach((item, list) -> {
                // Matches the id or the untranslated description key; Minecraft searches the
                // items' displayed names.
                if (BuiltInRegistries.ITEM.getKey(item).toString().contains(query) || item.getDescriptionId().toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(new RecipeCollection(registryAccess, list));
                }
            });
            return found;
        };
    }
}
