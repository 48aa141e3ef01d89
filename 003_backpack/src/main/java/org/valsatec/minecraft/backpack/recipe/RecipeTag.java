package org.valsatec.minecraft.backpack.recipe;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.item.ItemTag;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipeTag extends RecipeBase {
    public static final RecipeSerializer<RecipeTag> RECIPE_SERIALIZER = createSimpleSerializer(RecipeTag::new);

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RECIPE_SERIALIZER;
    }

    @Override
    protected ItemStack getResultItem() {
        return ModItems.TAG.toStack();
    }

    /**
     * This list only describes the shape, with string on both sides of the centre and leather
     * below. matches checks the real grid.
     */
    @Override
    protected List<Optional<Ingredient>> getIngredients() {
        return List.of(RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.s(), RecipeBuilder.e(),
                RecipeBuilder.s(), RecipeBuilder.e(), RecipeBuilder.l(), RecipeBuilder.e());
    }

    /**
     * The required pattern begins at the first row of a 3x2 grid, or one row down (offset 3)
     * in a 3x3 grid, whose top row is the optional extra input.
     */
    private static int offset(CraftingInput input) {
        return input.height() == 3 ? 3 : 0;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        setLevel(level);
        // The grid must be three wide and two or three tall. In a 3x3 grid the top row is optional
        // extra input. Its corners must both be filled or both empty, and filled corners cannot
        // also have an item in the middle slot.
        if (!(input.height() == 2 || input.height() == 3) || input.width() != 3) {
            return false;
        }
        if (input.height() == 3) {
            boolean s0 = !input.getItem(0).isEmpty();
            boolean s1 = !input.getItem(1).isEmpty();
            boolean s2 = !input.getItem(2).isEmpty();
            if (s0 != s2) {
                return false;
            }
            if (s0 && s1) {
                return false;
            }
        }
        int s = offset(input);
        return input.getItem(s + 0).is(Items.STRING)
                && input.getItem(s + 1).is(Items.NAME_TAG)
                && input.getItem(s + 2).is(Items.STRING)
                && input.getItem(s + 3).isEmpty()
                && input.getItem(s + 4).is(Items.LEATHER)
                && input.getItem(s + 5).isEmpty();
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = getResultItem();
        // The name tag sits at offset + 1, as in matches. The non-empty slots of the optional top
        // row (0 to 2, only in a 3x3 grid) are passed as extra display inputs.
        int offset = offset(input);
        ItemTag.setDisplayData(getProvider(), result, split(input, offset + 1), Stream.of(0, 1, 2).limit(offset).map(s -> split(input, s))
                .filter(s -> !s.isEmpty()).toArray(ItemStack[]::new));
        ModBackpack.LOGGER.debug("Return {} {}", result, Utils.getTag(result));
        return result;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> result = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < result.size(); i++) {
            // One item from each slot of the optional top row (only in a 3x3 grid) is returned to
            // the player, so that row is not used up. Every other slot is used up.
            if (i < offset(input)) {
                result.set(i, input.getItem(i).copy().split(1));
            }
        }
        return result;
    }
}
