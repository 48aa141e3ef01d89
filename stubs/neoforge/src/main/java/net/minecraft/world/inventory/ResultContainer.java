// Stand-in for Minecraft's ResultContainer: the members this project calls.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ResultContainer extends SimpleContainer {
    private RecipeHolder<?> recipeUsed;

    public ResultContainer() {
        super(1);
    }

    public void setRecipeUsed(RecipeHolder<?> recipe) {
        this.recipeUsed = recipe;
    }

    public boolean setRecipeUsed(net.minecraft.server.level.ServerPlayer player, RecipeHolder<?> recipe) {
        this.recipeUsed = recipe;
        // Always accepts; Minecraft refuses when limited crafting applies and the recipe is
        // unknown.
        return true;
    }

    public RecipeHolder<?> getRecipeUsed() {
        return recipeUsed;
    }

    public void awardUsedRecipes(Player player, List<ItemStack> items) {
    }
}
