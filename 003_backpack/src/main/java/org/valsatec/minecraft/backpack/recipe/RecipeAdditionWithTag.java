/*
 * Crafting recipe that turns a three-cell grid, with string in the middle cell and an item on each
 * side, into one ADDITION_WITH_TAG item. Both matches and assemble depend on
 * ItemAdditionWithTag.areQualified to decide whether the two side items qualify for that result.
 */
package org.valsatec.minecraft.backpack.recipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.item.ItemAdditionWithTag;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipeAdditionWithTag extends RecipeBase {
    /**
     * One shared serializer whose factory builds a recipe with the no-argument constructor.
     */
    public static final RecipeSerializer<RecipeAdditionWithTag> RECIPE_SERIALIZER = createSimpleSerializer(RecipeAdditionWithTag::new);

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RECIPE_SERIALIZER;
    }

    @Override
    protected ItemStack getResultItem() {
        return ModItems.ADDITION_WITH_TAG.toStack();
    }

    @Override
    protected List<Optional<Ingredient>> getIngredients() {
        return List.of(RecipeBuilder.e(), RecipeBuilder.s(), RecipeBuilder.e(),
                RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e(),
                RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e());
    }

    // Three slots: left item, string in the middle, right item

    @Override
    public boolean matches(CraftingInput i, Level level) {
        setLevel(level);
        // Only the cell count is tested, so a 1x3 row and a 3x1 column both pass; with three
        // cells, index 1 is the middle cell in either orientation.
        if (i.height() * i.width() != 3)
            return false;
        int s = 0;
        // The string must be in the middle cell, and areQualified judges only the two outer cells
        // against a fresh result stack.
        return i.getItem(s + 1).is(Items.STRING) &&
                ItemAdditionWithTag.areQualified(level.registryAccess(), getResultItem(),
                        i.getItem(s), i.getItem(s + 2));
    }

    @Override
    public ItemStack assemble(CraftingInput i) {
        int s = 0;
        ItemStack stack = getResultItem();
        // Cells 0 and 2 are the two side items, read through split rather than getItem.
        ItemStack sl = split(i, s), sr = split(i, s + 2);
        // If the parts fail the check, the crafting result is empty.
        if (!ItemAdditionWithTag.areQualified(getProvider(), stack, sl, sr))
            return ItemStack.EMPTY;
        ModBackpack.LOGGER.debug("Return {} {}", stack, Utils.getTag(stack));
        return stack;
    }
}
