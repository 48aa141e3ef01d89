/*
 * Builds the combined pocket item made by joining a pocket with a tag or a tripwire hook, or by
 * merging two combined pockets. areQualified orders the inputs, and setDisplayData checks tag and
 * hook rules before writing state, tags and shell to the result. The state keeps flags in its low
 * positions and pocket types in 4-wide fields starting at position 16; getPocketState seeds it
 * from a plain pocket's item type. The name and tooltip read those flags back.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.ArrayList;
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
import org.valsatec.minecraft.backpack.container.BackpackInventory;
import org.valsatec.minecraft.backpack.data.TagsData;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public class ItemPocketWithAddition extends ItemBase {
    public ItemPocketWithAddition(Properties properties) {
        super("", "", properties);
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        int stateData = getStateData(stack);
        if (stateData != -1) {
            // Flag 0, which getPocketState sets when the pocket type is 1, selects the end-pocket
            // name.
            return Utils.getValue(stateData, 0) ? modItemKey("pocket_end") : modItemKey("pocket");
        }
        return modItemKey("pocket_template");
    }

    @Override
    public void addTooltipText(ItemStack stack, HolderLookup.Provider provider, Consumer<Component> tooltip) {
        int stateData = getStateData(stack);
        if (stateData != -1) {
            // The several-tags line takes priority over the single-tag line, and the hook line is
            // shown on its own.
            if (Utils.getValue(stateData, 2)) {
                tooltip.accept(withColor(modItemText("pocket_tags"), C_TEXT));
            } else if (Utils.getValue(stateData, 1)) {
                tooltip.accept(withColor(modItemText("pocket_tag"), C_TEXT));
            }
            if (Utils.getValue(stateData, 3)) {
                tooltip.accept(withColor(modItemText("pocket_hook"), C_TEXT));
            }
        } else {
            tooltip.accept(withColor(modItemText("pocket_template_description"), C_TEXT));
        }
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }

    /**
     * Uses the same three input orders as the chamber version, but no side is passed on, because
     * pocket tags go into one shared list.
     */
    public static boolean areQualified(HolderLookup.Provider provider, ItemStack result, ItemStack stack, ItemStack other) {
        if (stack.isEmpty() || other.isEmpty()) {
            return false;
        }
        ItemStack left = stack;
        ItemStack right;
        if (isQualifiedPocket(stack)) {
            right = other;
            if (isQualifiedPocketAddition(other)) {
                ModBackpack.LOGGER.debug(" {} {}", left, right);
                return setDisplayData(provider, result, left, right);
            }
        }
        left = other;
        if (isQualifiedPocket(other)) {
            right = stack;
            if (isQualifiedPocketAddition(stack)) {
                ModBackpack.LOGGER.debug(" {} {}", left, right);
                return setDisplayData(provider, result, left, right);
            }
        }
        if (isQualifiedPocketWithAddition(stack) && isQualifiedPocketWithAddition(other)) {
            ModBackpack.LOGGER.debug(" {} {}", stack, other);
            return setDisplayData(provider, result, stack, other);
        }
        return false;
    }

    /**
     * A combined pocket also counts as a pocket, so it can take more additions.
     */
    public static boolean isQualifiedPocket(ItemStack stack) {
        return stack.getItem() == ModItems.POCKET.get()
                || stack.getItem() == ModItems.POCKET_END.get()
                || stack.getItem() == ModItems.POCKET_FURNACE.get()
                || stack.getItem() == ModItems.POCKET_BREWING_STAND.get()
                || stack.getItem() == ModItems.POCKET_JUKEBOX.get()
                || stack.getItem() == ModItems.POCKET_TANK.get()
                || stack.getItem() == ModItems.POCKET_WITH_ADDITION.get();
    }

    public static boolean isQualifiedPocketWithAddition(ItemStack stack) {
        return stack.getItem() == ModItems.POCKET_WITH_ADDITION.get();
    }


    public static boolean isQualifiedPocketAddition(ItemStack stack) {
        // Pockets accept tags and hooks only; no chute.
        return stack.getItem() == ModItems.TAG.get() || stack.getItem() == Items.TRIPWIRE_HOOK;
    }

    public static boolean setDisplayData(HolderLookup.Provider provider, ItemStack stack, ItemStack left, ItemStack right) {
        if (stack.getItem() != ModItems.POCKET_WITH_ADDITION.get()) {
            throw new UnsupportedOperationException();
        }

        // The state comes from the left input, or from its item type when no state is stored yet.
        int state = ItemPocketWithAddition.getPocketState(getStateData(left), left);
        if (right.getItem() == ModItems.POCKET_WITH_ADDITION.get()) {
            // When merging two combined pockets, the right pocket's type is stored in the field
            // for tab 2. Tabs 0 and 1 share the field at 16, so tab 2 lands at 20.
            state = ItemPocketWithAddition.setPocketType(state, 2, ItemPocketWithAddition.getPocketType(ItemPocketWithAddition.getStateData(right), 0));
        }
        // A pocket of type 1 accepts nothing but a tripwire hook.
        if (ItemPocketWithAddition.getPocketType(state, 0) == 1 && right.getItem() != Items.TRIPWIRE_HOOK) {
            ModBackpack.LOGGER.debug(" false a");
            return false;
        }


        TagsData leftTags = getTagsData(provider, left);
        TagsData rightTags = getTagsData(provider, right);
        // Two combined pockets can only be merged if each already has at least one tag.
        if (left.getItem() == ModItems.POCKET_WITH_ADDITION.get() && right.getItem() == ModItems.POCKET_WITH_ADDITION.get()) {
            if (leftTags == null || leftTags.tabs().isEmpty() || rightTags == null || rightTags.tabs().isEmpty()) {
                ModBackpack.LOGGER.debug(" false b");
                return false;
            }
        }
        if (leftTags != null && leftTags.tabs().size() > 0 && rightTags != null && rightTags.tabs().size() > 0) {
            // A pocket that already has tags cannot take a tag item directly.
            if (right.getItem() == ModItems.TAG.get() && leftTags.tabs().size() > 0) {
                ModBackpack.LOGGER.debug(" false c");
                return false;
            }
        }
        // Left tags come first. Right tags are renamed through getTypedName when the left item is
        // a plain pocket, and appended unchanged otherwise.
        List<TagsData.TagData> tags = new ArrayList<>();
        if (leftTags != null) {
            leftTags.tabs().forEach(tags::add);
        }
        if (rightTags != null) {
            rightTags.tabs().forEach(t -> {
                if (left.getItem() instanceof ItemPocket il) {
                    tags.add(new TagsData.TagData(getTypedName(t, il), t.icons()));
                } else {
                    tags.add(t);
                }
            });
        }
        TagsData tagsData = new TagsData(List.of(), List.of(), List.of(), tags);
        // A pocket holds at most two tags in total.
        if (tagsData.tabs().size() > 2) {
            ModBackpack.LOGGER.debug(" false d");
            return false;
        }

        // Shell flag 0 marks a fitted hook; a left pocket with no shell starts from 0.
        int shellData = 0;
        int leftShell = getShellData(left);
        if (leftShell != -1) {
            shellData = leftShell;
        }
        if (right.getItem() == ModItems.POCKET_WITH_ADDITION.get()) {
            int rightShell = getShellData(right);
            // The right pocket's hook is carried over only when the left pocket has shell data.
            // Both pockets having a hook fails the merge.
            if (leftShell != -1 && Utils.getValue(rightShell, 0)) {
                if (Utils.getValue(leftShell, 0)) {
                    ModBackpack.LOGGER.debug(" false e");
                    return false;
                }
                shellData = Utils.setValue(shellData, 0, true);
            }
        }
        if (right.getItem() == Items.TRIPWIRE_HOOK) {
            // A second hook is rejected.
            if (Utils.getValue(shellData, 0)) {
                ModBackpack.LOGGER.debug(" false f");
                return false;
            }
            shellData = Utils.setValue(shellData, 0, true);
        }

        // State flag 1 marks at least one tag, flag 2 marks two tags, and flag 3 marks a hook.
        if (tagsData.tabs().size() > 0) {
            state = Utils.setValue(state, 1, true);
        }
        if (tagsData.tabs().size() > 1) {
            state = Utils.setValue(state, 2, true);
        }
        if (Utils.getValue(shellData, 0)) {
            state = Utils.setValue(state, 3, true);
        }

        // Everything is written only after all checks have passed, so a false return leaves the
        // result untouched.
        ItemPocketWithAddition.setStateData(stack, state);
        ItemPocketWithAddition.setTagsData(provider, stack, tagsData);
        ItemPocketWithAddition.setShellData(stack, shellData);
        setComponents(provider, stack, left, right);

        return true;
    }

    /**
     * An existing state is returned as it is. For -1, the state is built from the item's pocket
     * kind ordinal, and an item matching none of them keeps type 0. Type 1 also sets flag 0.
     */
    public static int getPocketState(int state, ItemStack itemStack) {
        int pocketType = 0;
        if (state == -1) {
            state = 0;
            if (itemStack.getItem() == ModItems.POCKET.get()) {
                pocketType = BackpackInventory.Pockets.INVENTORY.ordinal();
            } else if (itemStack.getItem() == ModItems.POCKET_END.get()) {
                pocketType = BackpackInventory.Pockets.INVENTORY_END.ordinal();
            } else if (itemStack.getItem() == ModItems.POCKET_FURNACE.get()) {
                pocketType = BackpackInventory.Pockets.FURNACE.ordinal();
            } else if (itemStack.getItem() == ModItems.POCKET_BREWING_STAND.get()) {
                pocketType = BackpackInventory.Pockets.BREWING_STAND.ordinal();
            } else if (itemStack.getItem() == ModItems.POCKET_JUKEBOX.get()) {
                pocketType = BackpackInventory.Pockets.JUKEBOX.ordinal();
            } else if (itemStack.getItem() == ModItems.POCKET_TANK.get()) {
                pocketType = BackpackInventory.Pockets.TANK.ordinal();
            }
            if (pocketType == 1) {
                state = Utils.setValue(state, 0, true);
            }
            state = ItemPocketWithAddition.setPocketType(state, 0, pocketType);
        }
        return state;
    }

    /**
     * Tabs 0 and 1 both map to the field at 16, and every later tab moves 4 further. Example: tab
     * 3 reads the field at 24.
     */
    public static int getPocketType(int state, int tab) {
        if (tab > 0) {
            tab--;
        }
        return Utils.getValue(state, 16 + 4 * tab, 4);
    }

    public static int setPocketType(int state, int tab, int type) {
        if (tab > 0) {
            tab--;
        }
        return Utils.setValue(state, 16 + 4 * tab, 4, type);
    }

    @Override
    public void fillItemCategory(CreativeModeTab.Output output) {
        // The creative entry is a plain pocket with an "Inventory" tag that uses an apple icon.
        output.accept(RecipeBuilder.of(RecipeBuilder.getPocketWithAdditionBuilder(
                RecipeBuilder.of((Item) ModItems.POCKET.get()),
                RecipeBuilder.of(RecipeBuilder.getTagBuilder("Inventory", new ItemStack(Items.APPLE)))
        )));
    }
}
