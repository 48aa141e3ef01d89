/*
 * Crafting recipe that joins two items either side of a string, in a 1x3 row or a 3x1 column, into
 * a pocket-with-addition item. matches checks the shape and the string in slot 1, and asks
 * ItemPocketWithAddition.areQualified whether it accepts the two end items. assemble finds the end
 * items again with its own scan and hands them to the same check together with the result stack.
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
import org.valsatec.minecraft.backpack.item.ItemPocketWithAddition;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipePocketWithAddition extends RecipeBase {
    public static final RecipeSerializer<RecipePocketWithAddition> RECIPE_SERIALIZER = createSimpleSerializer(RecipePocketWithAddition::new);

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RECIPE_SERIALIZER;
    }

    @Override
    public ItemStack getResultItem() {
        // Built from the registry entry on each call, so every check gets a fresh stack.
        return ModItems.POCKET_WITH_ADDITION.toStack();
    }

    @Override
    protected List<Optional<Ingredient>> getIngredients() {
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
        // Scans slots 0, 3 and 6 and stops at the first one that holds an item, taking it as the
        // left end, with the right end two slots later. When none of them is filled, start reaches
        // 9 and nothing is crafted.
        int start;
        for (start = 0; start < 9; start += 3) {
            if (!input.getItem(start).isEmpty()) {
                break;
            }
        }
        if (start == 9) {
            return ItemStack.EMPTY;
        }
        ItemStack result = getResultItem();
        ItemStack sl = split(input, start + 0);
        ItemStack sr = split(input, start + 2);
        // A pair that the check refuses gives EMPTY, the same rule that matches applies.
        if (!ItemPocketWithAddition.areQualified(getProvider(), result, sl, sr)) {
            return ItemStack.EMPTY;
        }
        ModBackpack.LOGGER.debug("Return {} {}", result, Utils.getTag(result));
        return result;
    }

    private boolean match(CraftingInput input, HolderLookup.Provider provider, ItemStack result) {
        // The grid shape alone decides the branch: 1 high by 3 wide or 3 high by 1 wide, and any
        // other shape fails.
        if (input.height() == 1 && input.width() == 3) {
            return match(input, provider, result, false);
        } else if (input.height() == 3 && input.width() == 1) {
            return match(input, provider, result, true);
        } else {
            return false;
        }
    }

    /**
     * In both shapes slot 1 is the middle and must hold string, while slots 0 and 2 are the two
     * ends being combined.
     */
    private boolean match(CraftingInput input, HolderLookup.Provider provider, ItemStack result, boolean vertical) {
        return input.getItem(1).is(Items.STRING) && ItemPocketWithAddition.areQualified(provider, result, split(input, 0), split(input, 2));
    }
}
