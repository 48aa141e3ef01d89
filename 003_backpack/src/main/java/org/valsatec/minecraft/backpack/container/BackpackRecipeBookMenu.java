/*
 * Base menu that reports itself as a crafting recipe book. It forwards recipe placement and
 * stacked-contents filling to an optional delegate menu that subclasses assign. Without a
 * delegate, placement returns NOTHING and filling does nothing. It also keeps listeners that
 * receive each server message passed to dispatch.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.valsatec.minecraft.backpack.network.ServerMessage;

public abstract class BackpackRecipeBookMenu extends RecipeBookMenu {

    /**
     * Delegate that subclasses set. While it is null, both recipe-book callbacks below do nothing.
     */
    @Nullable
    protected RecipeBookMenu recipeBookMenu;

    public BackpackRecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    @Nullable
    public RecipeBookMenu getRecipeBookMenu() {
        return this.recipeBookMenu;
    }

    @Override
    public RecipeBookMenu.PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe, ServerLevel level, Inventory playerInventory) {
        // With no delegate, NOTHING tells the caller that no follow-up action is needed after
        // placement.
        if (recipeBookMenu != null) {
            return recipeBookMenu.handlePlacement(useMaxItems, isCreative, recipe, level, playerInventory);
        } else {
            return RecipeBookMenu.PostPlaceAction.NOTHING;
        }
    }

    @Override
    public void fillCraftSlotsStackedContents(StackedItemContents stackedItemContents) {
        if (recipeBookMenu != null) {
            recipeBookMenu.fillCraftSlotsStackedContents(stackedItemContents);
        }
    }

    /**
     * Fixed to CRAFTING whatever the delegate is, so the recipe book always shows crafting recipes
     * for this menu.
     */
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }

    /**
     * This class never removes a listener, so each one stays registered for the life of the menu.
     */
    private List<Consumer<ServerMessage>> messageListeners = new ArrayList<>();

    public void addMessageListener(Consumer<ServerMessage> messageListener) {
        this.messageListeners.add(messageListener);
    }

    /**
     * Calls the listeners one after another on the calling thread, in the order they were added. A
     * listener added twice receives each message twice.
     */
    public void dispatch(ServerMessage message) {
        for (var l : this.messageListeners) {
            l.accept(message);
        }
    }

}
