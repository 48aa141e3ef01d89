/*
 * Builds the combined chamber item made by joining a chamber with a tag, chute or tripwire hook,
 * or by merging two combined chambers. areQualified works out which input is the chamber and which
 * is the addition, then hands both to setDisplayData. setDisplayData checks shape, tab limits and
 * shell sides, and writes state, shape, shell and tag data to the result only after every check
 * has passed. Name and tooltip read that state back, and a state of -1 marks a stack that carries
 * no state yet.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.data.TagsData;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class ItemChamberWithAddition extends ItemBase {
    /**
     * Most top tabs a chamber may hold; a shape with flag 0 set allows none at all.
     */
    public static final int TAB_T_MAX = 6;

    public ItemChamberWithAddition(Properties properties) {
        super("", "", properties);
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        // A stack with no state is still the template, so it gets the template name instead of the
        // chamber name.
        int stateData = getStateData(stack);
        if (stateData != -1) {
            return modItemKey("chamber");
        }
        return modItemKey("chamber_with_addition_template");
    }

    @Override
    public void addTooltipText(ItemStack stack, HolderLookup.Provider provider, Consumer<Component> tooltip) {
        int stateData = getStateData(stack);
        if (stateData != -1) {
            // Shape lines are only shown once state exists, and only if the shape itself was
            // stored.
            int shape = ItemChamber.getShapeData(stack);
            if (shape != -1) {
                ItemChamber.addChamberInformation(shape, tooltip);
            }
        }
        int shell = getShellData(stack);
        if (shell != -1) {
            // Each of the four shell flags 0 to 3 that is set adds its own tooltip line.
            for (int i = 0; i < 4; i++) {
                if (Utils.getValue(shell, i)) {
                    ItemChamber.addShellInformation(i, tooltip);
                }
            }
        }
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }

    /**
     * Tries three orders: stack as chamber with other as addition, then the reverse, then two
     * combined chambers. rightSide is passed as left == stack, so it is true for the first order
     * and false for the second. A chamber paired with something that is not an addition falls
     * through to the next order, and false comes back only when no order matches.
     */
    public static boolean areQualified(HolderLookup.Provider provider, ItemStack result, ItemStack stack, ItemStack other, boolean top) {
        if (stack.isEmpty() || other.isEmpty()) {
            return false;
        }
        ItemStack left = stack;
        ItemStack right;
        if (isQualifiedChamber(stack)) {
            right = other;
            if (isQualifiedChamberAddition(other)) {
                ModBackpack.LOGGER.debug(" {} {}", left, right);
                return setDisplayData(provider, result, left, right, left == stack, top);
            }
        }
        left = other;
        if (isQualifiedChamber(other)) {
            right = stack;
            if (isQualifiedChamberAddition(stack)) {
                ModBackpack.LOGGER.debug(" {} {}", left, right);
                return setDisplayData(provider, result, left, right, left == stack, top);
            }
        }
        if (isQualifiedChamberWithAddition(stack) && isQualifiedChamberWithAddition(other)) {
            ModBackpack.LOGGER.debug(" {} {}", stack, other);
            return setDisplayData(provider, result, stack, other, true, top);
        }
        return false;
    }

    /**
     * Combined chambers count as chambers, so a result can take more additions later.
     */
    public static boolean isQualifiedChamber(ItemStack stack) {
        return ItemChamber.isQualifiedChamber(stack) || isQualifiedChamberWithAddition(stack);
    }

    public static boolean isQualifiedChamberWithAddition(ItemStack stack) {
        return stack.getItem() == ModItems.CHAMBER_WITH_ADDITION.get();
    }

    public static boolean isQualifiedChamberAddition(ItemStack stack) {
        // Only tag, chute and tripwire hook items count as additions; a second combined chamber is
        // handled on its own path in areQualified.
        return stack.getItem() == ModItems.TAG.get() || stack.getItem() == ModItems.CHUTE.get() || stack.getItem() == Items.TRIPWIRE_HOOK;
    }

    /**
     * Fails with UnsupportedOperationException when the result is not the combined chamber item.
     * rightSide picks the right or left tab list and the chute side, and topSide sends tags to the
     * top list instead. Returns false on the first failed check, before anything is written to the
     * result.
     */
    public static boolean setDisplayData(HolderLookup.Provider provider, ItemStack stack, ItemStack left, ItemStack right, boolean rightSide, boolean topSide) {
        if (stack.getItem() != ModItems.CHAMBER_WITH_ADDITION.get()) {
            throw new UnsupportedOperationException();
        }

        int stateData = ItemChamberWithAddition.getStateData(left);
        // A missing state starts from 0, so the flags below build up from nothing.
        if (stateData == -1) {
            stateData = 0;
        }
        // A chamber whose id is 1 sets state flag 0 and accepts only air or a chute on the right;
        // a tag or a hook is rejected.
        if (left.getItem() instanceof ItemChamber itemChamber && itemChamber.getId() == 1) {
            stateData = Utils.setValue(stateData, 0, true);
            if (!(right.getItem() == Items.AIR || right.getItem() == ModItems.CHUTE.get())) {
                ModBackpack.LOGGER.debug("  false wrong addition for end");
                return false;
            }
        }
        ModBackpack.LOGGER.debug("stateData {}", stateData);

        int shellData = getShellData(left);
        if (shellData == -1) {
            shellData = 0;
        }
        int shapeData = ItemChamber.getShapeData(left);
        // The left input must already carry shape data, because the tab limits below are derived
        // from it.
        if (shapeData == -1) {
            throw new IllegalStateException();
        }

        if (right.getItem() == ModItems.CHAMBER_WITH_ADDITION.get()) {
            if (shapeData != ItemChamber.getShapeData(right)) {
                ModBackpack.LOGGER.debug("  false same shape");
                return false;
            }
        }

        // Collects the left tags first, then the tags added by this join.
        TagsData tagsData = new TagsData();

        TagsData leftTags = getTagsData(provider, left);
        if (leftTags != null) {
            tagsData.add(leftTags);
        }
        if (right.getItem() == ModItems.CHAMBER_WITH_ADDITION.get()) {
            if (shapeData != ItemChamber.getShapeData(right)) {
                ModBackpack.LOGGER.debug("  false same shape");
                return false;
            }
            // When two combined chambers are merged, the left one must already have at least one
            // tab.
            if (tagsData.tabT().isEmpty() && tagsData.tabL().isEmpty() && tagsData.tabR().isEmpty()) {
                ModBackpack.LOGGER.debug("  false untagged");
                return false;
            }
            TagsData rightTags = getTagsData(provider, right);
            if (rightTags != null) {
                tagsData.add(rightTags);
            }
            int rightShell = getShellData(right);
            // Shell flags 0 and 2 belong to the left side, and flags 1 and 3 to the right side.
            // For example, a left shell with flag 2 from a left chute and a right shell with flag
            // 0 both claim the left side, so the merge fails.
            if (rightShell != -1
                    && (((Utils.getValue(shellData, 0) || Utils.getValue(shellData, 2))
                    && (Utils.getValue(rightShell, 0) || Utils.getValue(rightShell, 2)))
                    || ((Utils.getValue(shellData, 1) || Utils.getValue(shellData, 3))
                    && (Utils.getValue(rightShell, 1) || Utils.getValue(rightShell, 3))))) {
                ModBackpack.LOGGER.debug("  false shells shouldn't overlap");
                return false;
            }
            // -1 means the right chamber carries no shell data
            if (rightShell != -1) {
                // With no overlap, the two shells are combined by OR.
                shellData |= rightShell;
            }
        }
        if (right.getItem() == ModItems.TAG.get()) {
            // A tag item can only go onto a chamber that has no tabs yet, so further tags come
            // only from merging combined chambers.
            if (tagsData.tabL().size() > 0 || tagsData.tabR().size() > 0 || tagsData.tabT().size() > 0) {
                ModBackpack.LOGGER.debug("  false tags empty");
                return false;
            }
            TagsData rightTags = getTagsData(provider, right);
            if (rightTags != null) {
                if (rightSide) {
                    if (topSide) {
                        // Top tabs accept only tags that have at most one icon.
                        for (var td : rightTags.tabs()) {
                            if (td.icons().size() > 1) {
                                ModBackpack.LOGGER.debug("  false too wide icon for top tab");
                                return false;
                            }
                        }
                        addTag(left, tagsData.tabT(), rightTags.tabs());
                    } else {
                        addTag(left, tagsData.tabR(), rightTags.tabs());
                    }
                } else {
                    if (topSide) {
                        for (var td : rightTags.tabs()) {
                            if (td.icons().size() > 1) {
                                ModBackpack.LOGGER.debug("  false too wide icon for top tab");
                                return false;
                            }
                        }
                        addTag(left, tagsData.tabT(), rightTags.tabs());
                    } else {
                        addTag(left, tagsData.tabL(), rightTags.tabs());
                    }
                }
            }
        }
        // A chute takes shell flag 3 on the right side or flag 2 on the left, and fails if either
        // flag of that side is already set.
        if (right.getItem() == ModItems.CHUTE.get()) {
            if (rightSide) {
                if (Utils.getValue(shellData, 1) || Utils.getValue(shellData, 3)) {
                    ModBackpack.LOGGER.debug("  false r side have place");
                    return false;
                }
                shellData = Utils.setValue(shellData, 3, true);
            } else {
                if (Utils.getValue(shellData, 0) || Utils.getValue(shellData, 2)) {
                    ModBackpack.LOGGER.debug("  false l side have place");
                    return false;
                }
                shellData = Utils.setValue(shellData, 2, true);
            }
        }

        // Shape flag 0 gives 0 top tabs and 4 on each side. Flag 1 widens the left side to 4, and
        // flag 2 widens the right side to 4. Otherwise a side allows 2. Example: a shape with only
        // flag 1 set allows 6 top, 4 left and 2 right tabs.
        int tabTMax = Utils.getValue(shapeData, 0) ? 0 : TAB_T_MAX;
        int tabLMax = Utils.getValue(shapeData, 0) || Utils.getValue(shapeData, 1) ? 4 : 2;
        int tabRMax = Utils.getValue(shapeData, 0) || Utils.getValue(shapeData, 2) ? 4 : 2;
        if (tagsData.tabT().size() > tabTMax
                || tagsData.tabL().size() > tabLMax
                || tagsData.tabR().size() > tabRMax) {
            ModBackpack.LOGGER.debug("  false tabs within limits");
            return false;
        } else {
            ItemChamberWithAddition.setTagsData(provider, stack, tagsData);
            // State flag 1 marks at least one tab and flag 2 marks more than one. Flag 3 mirrors
            // shell flags 0 or 1, and flag 4 mirrors shell flags 2 or 3. Example: one tag plus a
            // right-side chute gives flag 1 from the tab and flag 4 from shell flag 3.
            if (tagsData.tabT().size() + tagsData.tabL().size() + tagsData.tabR().size() > 0) {
                stateData = Utils.setValue(stateData, 1, true);
            }
            if (tagsData.tabT().size() + tagsData.tabL().size() + tagsData.tabR().size() > 1) {
                stateData = Utils.setValue(stateData, 2, true);
            }

            if (Utils.getValue(shellData, 0) || Utils.getValue(shellData, 1)) {
                stateData = Utils.setValue(stateData, 3, true);
            }
            if (Utils.getValue(shellData, 2) || Utils.getValue(shellData, 3)) {
                stateData = Utils.setValue(stateData, 4, true);
            }

            ModBackpack.LOGGER.debug("shapeData {}", shapeData);
            ItemChamberWithAddition.setStateData(stack, stateData);
            ItemChamber.setShapeData(stack, shapeData);
            ItemChamberWithAddition.setShellData(stack, shellData);

            setComponents(provider, stack, left, right);
        }
        return true;
    }

    /**
     * Appends the new tags into the chosen list of the collected tags. When the left item is a
     * plain chamber, each tag is renamed through getTypedName for that chamber; tags on a combined
     * chamber are appended unchanged.
     */
    private static void addTag(ItemStack left, List<TagsData.TagData> st, List<TagsData.TagData> tabs) {
        tabs.forEach(t -> {
            if (left.getItem() instanceof ItemChamber il) {
                st.add(new TagsData.TagData(getTypedName(t, il), t.icons()));
            } else {
                st.add(t);
            }
        });
    }

    @Override
    public void fillItemCategory(CreativeModeTab.Output output) {
        // The creative entry is a combined chamber merged from two combined chambers. One carries
        // an "Inventory" tag with a water bucket icon and the other the same tag with a lava
        // bucket icon.
        output.accept(RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(
                        RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(
                                RecipeBuilder.of(RecipeBuilder.getTagBuilder("Inventory", new ItemStack(Items.WATER_BUCKET))),
                                RecipeBuilder.of(RecipeBuilder.getChamberBuilder(0, 0))
                        )),
                        RecipeBuilder.of(RecipeBuilder.getChamberWithAdditionBuilder(
                                RecipeBuilder.of(RecipeBuilder.getChamberBuilder(0, 0)),
                                RecipeBuilder.of(RecipeBuilder.getTagBuilder("Inventory", new ItemStack(Items.LAVA_BUCKET)))
                        ))
                )
        ));
    }

}
