// Stand-in for Minecraft's ServerPlaceRecipe: the members this project calls.
package net.minecraft.recipebook;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Moves the ingredients of a recipe from the inventory into the grid, as the recipe book does. */
public final class ServerPlaceRecipe {
    private ServerPlaceRecipe() {
    }

    public static <R extends Recipe<?>> RecipeBookMenu.PostPlaceAction placeRecipe(CraftingMenuAccess<R> menu, int width, int height, List<Slot> inputSlots, List<Slot> slotsToClear,
                                                                                 Inventory inventory, RecipeHolder<R> recipe, boolean useMaxItems, boolean allowDroppingItemsToClear) {
        if (!menu.recipeMatches(recipe)) {
            menu.clearCraftingContent();
        }
        List<java.util.Optional<Ingredient>> ingredients = recipe.value().placementInfo().ingredients();
        // Pairs ingredient i with slot i and moves one item each, ignoring width, height and
        // useMaxItems; Minecraft fits the recipe's shape and can fill whole stacks.
        for (int i = 0; i < ingredients.size() && i < inputSlots.size(); i++) {
            Slot target = inputSlots.get(i);
            if (ingredients.get(i).isEmpty() || !target.getItem().isEmpty()) {
                continue;
            }
            Ingredient ingredient = ingredients.get(i).get();
            ingredient.items().map(item -> inventory.findSlotMatchingCraftingIngredient(item, ItemStack.EMPTY)).filter(s -> s >= 0).findFirst()
                    .ifPresent(s -> target.set(inventory.removeItem(s, 1)));
        }
        inventory.setChanged();
        return RecipeBookMenu.PostPlaceAction.NOTHING;
    }

    public interface CraftingMenuAccess<T extends Recipe<?>> {
        void fillCraftSlotsStackedContents(net.minecraft.world.entity.player.StackedItemContents contents);

        void clearCraftingContent();

        boolean recipeMatches(RecipeHolder<T> recipe);
    }
}
