// Stand-in for Minecraft's furnace block entity: the cooking recipes it used and the experience they give.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractFurnaceBlockEntity extends BlockEntity {
    private final List<RecipeHolder<?>> recipesUsed = new ArrayList<>();

    public AbstractFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.FURNACE, pos, state);
    }

    /** Counts a cooking recipe that produced an item. */
    public void setRecipeUsed(RecipeHolder<?> recipe) {
        recipesUsed.add(recipe);
    }

    /** Gives the player the experience of the recipes used since the last award. */
    public void awardUsedRecipesAndPopExperience(ServerPlayer player) {
        float experience = 0;
        for (RecipeHolder<?> recipe : recipesUsed) {
            if (recipe.value() instanceof AbstractCookingRecipe cooking) {
                experience += cooking.getExperience();
            }
        }
        recipesUsed.clear();
        // Truncates: 0.7 gives 0. Minecraft drops orbs, rounding up by chance.
        player.giveExperiencePoints((int) experience);
    }
}
