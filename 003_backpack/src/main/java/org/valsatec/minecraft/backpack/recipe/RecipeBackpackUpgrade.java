/*
 * Crafting recipe that upgrades a backpack by merging chamber, tag, addition and pocket items
 * placed around it, above a row of string, into its six components. getPlan recognises a 3x2 or
 * 3x3 layout and maps grid slots to Plan fields. matches only asks whether a Plan exists, while
 * assemble rebuilds the Plan and merges each upgrade into the backpack's current components,
 * producing a new stack of the same backpack item. The order of the merges matters: umc is merged
 * before ulc and urc, either of which may fold a chamber addition into the middle chamber. The
 * pocket merges can also grow the source backpack's tab counts before its stored keys are copied
 * to the result.
 */
package org.valsatec.minecraft.backpack.recipe;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.container.BackpackInventory;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.item.ItemAdditionWithTag;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemChamberWithAddition;
import org.valsatec.minecraft.backpack.item.ItemPocketWithAddition;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBase;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.Utils;

public class RecipeBackpackUpgrade extends RecipeBase {
    public static final RecipeSerializer<RecipeBackpackUpgrade> RECIPE_SERIALIZER = createSimpleSerializer(RecipeBackpackUpgrade::new);

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RECIPE_SERIALIZER;
    }

    /**
     * Stores the level before matching, since assemble later reads registries through
     * getProvider(). A grid matches whenever getPlan finds a layout, even one with no upgrade
     * items, and assemble then turns that grid into EMPTY.
     */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        setLevel(level);
        return getPlan(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        RegistryAccess registries = getProvider();
        Plan plan = getPlan(input);
        // A plan whose five upgrade slots are all empty would only return the same backpack, so it
        // yields nothing. For example, a 3x2 grid with both pocket slots empty matches but crafts
        // nothing.
        if (plan == null
            || plan.umc.isEmpty() && plan.ulc.isEmpty() && plan.urc.isEmpty() && plan.ulp.isEmpty() && plan.urp.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Each stack is copied and cut to one item, so these lines leave the grid stacks unchanged
        // and every merged component holds a single item. An empty slot stays empty.
        ItemStack ubp = plan.ubp.copy().split(1);
        ItemStack umc = plan.umc.copy().split(1);
        ItemStack ulc = plan.ulc.copy().split(1);
        ItemStack urc = plan.urc.copy().split(1);
        ItemStack ulp = plan.ulp.copy().split(1);
        ItemStack urp = plan.urp.copy().split(1);
        NonNullList<ItemStack> components = ItemBackpack.getComponents(getProvider(), ubp);
        // Any count other than six means the backpack cannot be rebuilt, and the indexed reads
        // below depend on exactly six entries.
        if (components.size() != 6) {
            return ItemStack.EMPTY;
        }
        ItemStack cbb = components.get(0);
        ItemStack cmc = components.get(1);
        ItemStack clc = components.get(2);
        ItemStack crc = components.get(3);
        ItemStack clp = components.get(4);
        ItemStack crp = components.get(5);

        // The old state is used only by the pocket branches, whose tab counts expand may update.
        BackpackState oldState = ItemBackpack.getBackpackState(ubp);
        if (oldState == null) {
            return ItemStack.EMPTY;
        }

        // An empty middle chamber simply takes umc. Otherwise the two are combined into a new
        // chamber-with-addition item with true as the last argument, and a refused combination
        // ends the craft.
        if (!umc.isEmpty()) {
            if (cmc.isEmpty()) {
                cmc = umc;
            } else {
                ItemStack arg = new ItemStack(ModItems.CHAMBER_WITH_ADDITION.get());
                if (!ItemChamberWithAddition.areQualified(registries, arg, cmc, umc, true)) {
                    return ItemStack.EMPTY;
                }
                cmc = arg;
            }
        }

        // ulc is first tried as an addition-with-tag merged with a non-empty clc. Failing that, a
        // chamber addition goes to the middle chamber, combined as (ulc, cmc), where cmc may
        // already be the item built from umc. Any other item fills an empty clc, and otherwise the
        // clc merge is tried again and EMPTY is returned if it does not qualify.
        if (!ulc.isEmpty()) {
            ItemStack arg = new ItemStack(ModItems.ADDITION_WITH_TAG.get());
            if (!(clc.isEmpty() || !ItemAdditionWithTag.areQualified(registries, arg, clc, ulc))) {
                if (ItemAdditionWithTag.areQualified(registries, arg, clc, ulc)) {
                    clc = arg;
                } else {
                    return ItemStack.EMPTY;
                }
            } else {
                if (ItemChamberWithAddition.isQualifiedChamberAddition(ulc)) {
                    arg = new ItemStack(ModItems.CHAMBER_WITH_ADDITION.get());
                    if (ItemChamberWithAddition.areQualified(registries, arg, ulc, cmc, false)) {
                        cmc = arg;
                    } else {
                        return ItemStack.EMPTY;
                    }
                } else {
                    if (clc.isEmpty()) {
                        clc = ulc;
                    } else if (ItemAdditionWithTag.areQualified(registries, arg, clc, ulc)) {
                        clc = arg;
                    } else {
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        // Mirrors the left side for urc and crc, but a chamber addition is combined as (cmc, urc).
        // When ulc and urc are both chamber additions, the middle chamber is therefore combined
        // twice, and the second combination uses the result of the first.
        if (!urc.isEmpty()) {
            ItemStack arg = new ItemStack(ModItems.ADDITION_WITH_TAG.get());
            if (!(crc.isEmpty() || !ItemAdditionWithTag.areQualified(registries, arg, crc, urc))) {
                if (ItemAdditionWithTag.areQualified(registries, arg, crc, urc)) {
                    crc = arg;
                } else {
                    return ItemStack.EMPTY;
                }
            } else {
                if (ItemChamberWithAddition.isQualifiedChamberAddition(urc)) {
                    arg = new ItemStack(ModItems.CHAMBER_WITH_ADDITION.get());
                    if (ItemChamberWithAddition.areQualified(registries, arg, cmc, urc, false)) {
                        cmc = arg;
                    } else {
                        return ItemStack.EMPTY;
                    }
                } else {
                    if (crc.isEmpty()) {
                        crc = urc;
                    } else if (ItemAdditionWithTag.areQualified(registries, arg, crc, urc)) {
                        crc = arg;
                    } else {
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        // An empty left pocket takes ulp directly; otherwise clp and ulp must combine into a
        // pocket-with-addition. Left pocket tabs are added only when clp was a plain pocket
        // without an addition. An already combined pocket is replaced without expanding again.
        if (!ulp.isEmpty()) {
            if (clp.isEmpty()) {
                clp = ulp;
            } else {
                ItemStack arg = new ItemStack(ModItems.POCKET_WITH_ADDITION.get());
                if (ItemPocketWithAddition.areQualified(registries, arg, clp, ulp)) {
                    if (ItemPocketWithAddition.isQualifiedPocket(clp)
                            && !ItemPocketWithAddition.isQualifiedPocketWithAddition(clp)) {
                        // This runs before the key copy below reads ubp, so anything expand writes
                        // to that tag can reach the result.
                        BackpackInventory.expand(oldState::setPLTabCount, "P", "L", Utils.getTag(ubp));
                    }
                    clp = arg;
                } else {
                    return ItemStack.EMPTY;
                }
            }
        }

        // Same as the left pocket, for urp and crp, using the right tab count and the R key.
        if (!urp.isEmpty()) {
            if (crp.isEmpty()) {
                crp = urp;
            } else {
                ItemStack arg = new ItemStack(ModItems.POCKET_WITH_ADDITION.get());
                if (ItemPocketWithAddition.areQualified(registries, arg, crp, urp)) {
                    if (ItemPocketWithAddition.isQualifiedPocket(crp)
                            && !ItemPocketWithAddition.isQualifiedPocketWithAddition(crp)) {
                        BackpackInventory.expand(oldState::setPRTabCount, "P", "R", Utils.getTag(ubp));
                    }
                    crp = arg;
                } else {
                    return ItemStack.EMPTY;
                }
            }
        }

        // The result is a fresh stack of the same backpack item, and cbb passes through unchanged.
        // ItemBackpack.areQualified receives all six components together, and a refusal ends the
        // craft.
        ItemStack result = new ItemStack(ubp.getItem());
        if (!ItemBackpack.areQualified(registries, result, cbb, cmc, clc, crc, clp, crp)) {
            return ItemStack.EMPTY;
        }

        // The new state is read from the result so that keys stored under tab 0 can be moved onto
        // the result's selected tabs.
        BackpackState newState = ItemBackpack.getBackpackState(result);
        if (newState == null) {
            return ItemStack.EMPTY;
        }

        // Every key of the source backpack starting with TM, AL, AR, PL or PR is copied with its
        // value, and other keys are not copied in this loop. TMM0, ALA0 and ARA0 are the only keys
        // renamed, and only when both the matching tab count and the selected tab of the new state
        // are above 0.
        Utils.forTag(ubp, tag -> {
            for (String k: tag.keySet()) {
                String t = null;
                if (k.startsWith("TM")) {
                    t = k;
                    // The three checks run in order and each overwrites t, so the last one that
                    // applies wins. For example, with TT tab 2 and TR tab 1 both active, TMM0
                    // becomes TMR1, not TMT2.
                    if (k.equals("TMM0")) {
                        if (newState.getTTTabCount() > 0 && newState.getTTTab() > 0) {
                            t = "TMT" + newState.getTTTab();
                        }
                        if (newState.getTLTabCount() > 0 && newState.getTLTab() > 0) {
                            t = "TML" + newState.getTLTab();
                        }
                        if (newState.getTRTabCount() > 0 && newState.getTRTab() > 0) {
                            t = "TMR" + newState.getTRTab();
                        }
                    }
                }
                if (k.startsWith("AL")) {
                    t = k;
                    if (k.equals("ALA0")) {
                        if (newState.getALTabCount() > 0 && newState.getALTab() > 0) {
                            t = "ALA" + newState.getALTab();
                        }
                    }
                }
                if (k.startsWith("AR")) {
                    t = k;
                    if (k.equals("ARA0")) {
                        if (newState.getARTabCount() > 0 && newState.getARTab() > 0) {
                            t = "ARA" + newState.getARTab();
                        }
                    }
                }
                if (k.startsWith("PL")) {
                    t = k;
                }
                if (k.startsWith("PR")) {
                    t = k;
                }
                // ft is a final copy of t for use in the lambda. The value is looked up by the
                // original key k, so a renamed key keeps its content.
                if (t != null) {
                    String ft = t;
                    Tag value = Objects.requireNonNull(tag.get(k));
                    Utils.setTag(result, s -> s.put(ft, value));
                }
            }
        });

        // Runs after the components and keys are set. setCreative is applied to the result and
        // also to the backpack stack that the Plan took from the grid, not to its one-item copy.
        copyInheritedAttributes(ubp, result);
        setCreative(result);
        setCreative(plan.ubp);

        return result;
    }

    /**
     * Holds the grid stacks for the backpack and the five upgrade slots; an empty stack marks an
     * unused slot.
     */
    private record Plan(ItemStack ubp, ItemStack umc, ItemStack ulc, ItemStack urc, ItemStack ulp, ItemStack urp) {}
    /**
     * Returns null unless the grid is 3 wide by 2 high or 3 by 3 and every slot holds an allowed
     * kind of item. In 3x2 the top row is pocket, backpack, pocket. In 3x3 a row of addition,
     * chamber, addition sits above that, and the bottom row is always three string.
     */
    @Nullable
    public static Plan getPlan(CraftingInput input) {
        if (input.height() == 2 && input.width() == 3) {
            if (isPocket(input, 0)
                    && isSource(input, 1)
                    && isPocket(input, 2)
                    && isString(input, 3)
                    && isString(input, 4)
                    && isString(input, 5)) {
                return new Plan(
                    input.getItem(1),
                    ItemStack.EMPTY,
                    ItemStack.EMPTY,
                    ItemStack.EMPTY,
                    input.getItem(0),
                    input.getItem(2));
            }
        } else if (input.height() == 3 && input.width() == 3) {
            if (isAdding(input, 0)
                    && isCamera(input, 1)
                    && isAdding(input, 2)
                    && isPocket(input, 3)
                    && isSource(input, 4)
                    && isPocket(input, 5)
                    && isString(input, 6)
                    && isString(input, 7)
                    && isString(input, 8)) {
                return new Plan(
                    input.getItem(4),
                    input.getItem(1),
                    input.getItem(0),
                    input.getItem(2),
                    input.getItem(3),
                    input.getItem(5));
            }
        }
        return null;
    }

    /**
     * Only a stack in the backpacks tag can be the source, and an empty slot fails, unlike the
     * other slot checks.
     */
    private static boolean isSource(CraftingInput input, int slot) {
        return input.getItem(slot).is(ModTags.backpacks);
    }

    /**
     * The top middle slot accepts empty, a chamber-with-addition or a tag item.
     */
    private static boolean isCamera(CraftingInput input, int slot) {
        ItemStack stack = input.getItem(slot);
        return stack.isEmpty()
                || ItemChamberWithAddition.isQualifiedChamberWithAddition(stack)
                || ItemAdditionWithTag.isQualifiedTag(stack);
    }

    /**
     * The top side slots also accept plain additions and chamber additions, and assemble decides
     * where each one goes.
     */
    private static boolean isAdding(CraftingInput input, int slot) {
        ItemStack stack = input.getItem(slot);
        return stack.isEmpty()
                || ItemAdditionWithTag.isQualifiedTag(stack)
                || ItemAdditionWithTag.isQualifiedAddition(stack)
                || ItemChamberWithAddition.isQualifiedChamberAddition(stack);
    }

    private static boolean isPocket(CraftingInput input, int slot) {
        ItemStack stack = input.getItem(slot);
        return stack.isEmpty()
                || ItemPocketWithAddition.isQualifiedPocket(stack)
                || ItemPocketWithAddition.isQualifiedPocketAddition(stack);
    }

    private static boolean isString(CraftingInput input, int slot) {
        return input.getItem(slot).is(Items.STRING);
    }
}
