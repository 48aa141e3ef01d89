/*
 * Wraps the vanilla crafting recipe book component for a recipe-book menu and exposes its
 * protected ghost slots. The menu passed in must be an AbstractCraftingMenu, or the cast throws.
 */
package org.valsatec.minecraft.backpack.container;

import net.minecraft.client.gui.screens.recipebook.CraftingRecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.GhostSlots;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;

public class BackpackRecipeBook extends CraftingRecipeBookComponent {

    public BackpackRecipeBook(RecipeBookMenu menu) {
        super((AbstractCraftingMenu)menu);
    }

    protected void setVisible(boolean b) {
        super.setVisible(b);
    }

    public GhostSlots getGhostRecipe() {
        return ghostSlots;
    }

}
