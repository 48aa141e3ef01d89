// Stand-in for Minecraft's RecipeBookMenu: the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.crafting.RecipeHolder;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    protected RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public abstract PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe, ServerLevel level, Inventory playerInventory);

    public abstract void fillCraftSlotsStackedContents(StackedItemContents contents);

    public abstract RecipeBookType getRecipeBookType();

    public enum PostPlaceAction {
        NOTHING, PLACE_GHOST_RECIPE
    }
}
