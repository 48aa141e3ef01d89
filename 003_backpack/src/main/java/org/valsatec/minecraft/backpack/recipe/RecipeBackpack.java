/*
 * Crafting recipe family that builds a backpack from a full 3x3 grid: the matching base in the
 * centre, three strings along the bottom row, and chamber and pocket parts around the base. Each
 * instance is bound to an id that selects its serializer, its result item and the base it expects.
 * Only ids 0, 2, 3, 4 and 5 are handled, and any other id throws IllegalArgumentException. matches
 * and assemble both pass the six part cells to ItemBackpack.areQualified in the order base, middle
 * chamber, left chamber, right chamber, left pocket, right pocket, so the two calls must keep that
 * order in step.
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemBackpackBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipeBackpack extends RecipeBase {
    /**
     * One serializer per supported id. Each one creates a recipe of that id, and getSerializer
     * maps the id back to the same constant, so a recipe always reports the serializer that made
     * it.
     */
    public static final RecipeSerializer<RecipeBackpack> RECIPE_SERIALIZER_0 = createSimpleSerializer(() -> new RecipeBackpack(0));
    public static final RecipeSerializer<RecipeBackpack> RECIPE_SERIALIZER_2 = createSimpleSerializer(() -> new RecipeBackpack(2));
    public static final RecipeSerializer<RecipeBackpack> RECIPE_SERIALIZER_3 = createSimpleSerializer(() -> new RecipeBackpack(3));
    public static final RecipeSerializer<RecipeBackpack> RECIPE_SERIALIZER_4 = createSimpleSerializer(() -> new RecipeBackpack(4));
    public static final RecipeSerializer<RecipeBackpack> RECIPE_SERIALIZER_5 = createSimpleSerializer(() -> new RecipeBackpack(5));
    private final int id;

    public RecipeBackpack(int id) {
        this.id = id;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        // The id set here must match the one in getItemStack, or an id will work in one method and
        // throw in the other.
        return switch (id) {
            case 0 -> RECIPE_SERIALIZER_0;
            case 2 -> RECIPE_SERIALIZER_2;
            case 3 -> RECIPE_SERIALIZER_3;
            case 4 -> RECIPE_SERIALIZER_4;
            case 5 -> RECIPE_SERIALIZER_5;
            default -> throw new IllegalArgumentException();
        };
    }

    @Override
    protected ItemStack getResultItem() {
        return getItemStack(id);
    }

    @Override
    protected List<Optional<Ingredient>> getIngredients() {
        return List.of(RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e(),
                RecipeBuilder.e(), RecipeBuilder.e(), RecipeBuilder.e(),
                RecipeBuilder.s(), RecipeBuilder.s(), RecipeBuilder.s());
    }

    // Grid: top row left chamber, middle chamber, right chamber;
    //       middle row left pocket, backpack base, right pocket;
    //       bottom row three strings

    @Override
    public boolean matches(CraftingInput i, Level level) {
        setLevel(level);
        // The recipe needs the exact 3x3 grid; smaller grids never match.
        if (i.height() != 3 || i.width() != 3)
            return false;
        // Cells are numbered row by row: 4 is the centre, which must hold the base for this id,
        // and 6, 7 and 8 form the bottom row of strings.
        if (!(i.getItem(4).is(ItemBackpackBase.getBase(id)) &&
                i.getItem(6).is(Items.STRING) &&
                i.getItem(7).is(Items.STRING) &&
                i.getItem(8).is(Items.STRING)))
            return false;
        // Part order follows the grid layout. For example, cell 1 (top middle) is the middle
        // chamber and cell 3 (middle left) is the left pocket.
        return ItemBackpack.areQualified(level.registryAccess(), getResultItem(),
                i.getItem(4), i.getItem(1), i.getItem(0), i.getItem(2), i.getItem(3), i.getItem(5));
    }

    @Override
    public ItemStack assemble(CraftingInput i) {
        ItemStack stack = getResultItem();
        ItemStack bb = split(i, 4),
                mc = split(i, 1),
                lc = split(i, 0), rc = split(i, 2),
                lp = split(i, 3), rp = split(i, 5);
        // The parts are checked again on the stacks taken by split; if they no longer qualify, the
        // result is empty.
        if (!ItemBackpack.areQualified(getProvider(), stack, bb, mc, lc, rc, lp, rp))
            return ItemStack.EMPTY;
        // setCreative runs only after the qualification check has passed.
        setCreative(stack);
        ModBackpack.LOGGER.debug("Return {} {}", stack, Utils.getTag(stack));
        return stack;
    }

    /**
     * Returns a new stack on each call, so getResultItem never hands out a shared instance that a
     * later call could change.
     */
    public static ItemStack getItemStack(int id) {
        return switch (id) {
            case 0 -> new ItemStack((ItemLike) ModItems.BACKPACK_0.get());
            case 2 -> new ItemStack((ItemLike) ModItems.BACKPACK_2.get());
            case 3 -> new ItemStack((ItemLike) ModItems.BACKPACK_3.get());
            case 4 -> new ItemStack((ItemLike) ModItems.BACKPACK_4.get());
            case 5 -> new ItemStack((ItemLike) ModItems.BACKPACK_5.get());
            default -> throw new IllegalArgumentException();
        };
    }

}
