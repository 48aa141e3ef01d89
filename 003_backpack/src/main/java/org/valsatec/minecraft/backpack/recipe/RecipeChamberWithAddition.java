/*
 * Crafting recipe that joins two items placed either side of a string, in a 1x3 row or a 3x1
 * column, into one chamber-with-addition item. matches and assemble both run the same match check.
 * ItemChamberWithAddition.areQualified decides whether the pair fits and is handed the result
 * stack, which assemble returns when the check passes.
 */
package org.valsatec.minecraft.backpack.recipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.item.ItemChamberWithAddition;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipeChamberWithAddition extends RecipeBase {
    public static final RecipeSerializer<RecipeChamberWithAddition> RECIPE_SERIALIZER = createSimpleSerializer(RecipeChamberWithAddition::new);

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RECIPE_SERIALIZER;
    }

    @Override
    protected ItemStack getResultItem() {
        // Returns a new stack on each call, so the stack checked during matches is not the one
        // assemble returns.
        return new ItemStack(ModItems.CHAMBER_WITH_ADDITION.get());
    }

    @Override
    protected List<Optional<Ingredient>> getIngredients() {
        // Nine entries with the string in slot 1; this fixed list plays no part in matches or
        // assemble here.
        return List.of(RecipeBuilder.e(), RecipeBuilder.s(), RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e(),
                RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e());
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        setLevel(level);
        if (match(input, level.registryAccess(), getResultItem())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = getResultItem();
        // The check is repeated because assemble receives only the input grid, and any failure
        // gives EMPTY.
        if (!match(input, getProvider(), result)) {
            return ItemStack.EMPTY;
        }
        ModBackpack.LOGGER.debug("Return {} {}", result, Utils.getTag(result));
        return result;
    }

    /**
     * The grid shape alone picks the orientation: 1 high by 3 wide is horizontal, 3 high by 1 wide
     * is vertical, and any other shape fails.
     */
    private boolean match(CraftingInput input, HolderLookup.Provider provider, ItemStack result) {
        if (input.height() == 1 && input.width() == 3) {
            return match(input, provider, result, false);
        } else if (input.height() == 3 && input.width() == 1) {
            return match(input, provider, result, true);
        } else {
            return false;
        }
    }

    /**
     * In both shapes slot 1 is the middle and slots 0 and 2 are the ends, so one index pattern
     * serves either orientation.
     */
    private boolean match(CraftingInput input, HolderLookup.Provider provider, ItemStack result, boolean vertical) {
        return input.getItem(1).is(Items.STRING) && ItemChamberWithAddition.areQualified(provider, result, split(input, 0), split(input, 2), vertical);
    }
}
