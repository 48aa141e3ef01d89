/*
 * Builds and describes an addition item that carries up to four tags, made by combining an
 * addition with a tag item or by combining two such tagged additions. areQualified decides which
 * input is the addition side and which is the tag side. setDisplayData then merges their TagsData
 * and gathers per-tab addition types into one packed int. It writes that state, the merged tags
 * and both source stacks onto the result. The packed state holds flags 0 to 2 and four-wide type
 * fields starting at position 16, and getDescriptionId and addTooltipText read those flags back to
 * pick text keys.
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

public class ItemAdditionWithTag extends ItemBase {

    /**
     * Name and type are empty, because the description key comes from getDescriptionId using the
     * stack's state.
     */
    public ItemAdditionWithTag(Properties properties) {
        super("", "", properties);
    }

    @Override
    public String getDescriptionId(ItemStack stack) {
        // Without state (-1) the template key is used. Otherwise flag 0, which getAdditionState
        // sets for ordinal 1, picks addition_end over addition.
        int stateData = ItemBase.getStateData(stack);
        if (stateData != -1) {
            return Utils.getValue(stateData, 0) ? modItemKey("addition_end") : modItemKey("addition");
        }
        return modItemKey("addition_with_tag_template");
    }

    @Override
    public void addTooltipText(ItemStack stack, HolderLookup.Provider provider, Consumer<Component> tooltipAdder) {
        int stateData = ItemBase.getStateData(stack);
        // Flag 2 (two or more tags) wins over flag 1 (one tag); with neither flag, or with no
        // state, no line is added.
        if (stateData != -1) {
            if (Utils.getValue(stateData, 2)) {
                tooltipAdder.accept(withColor(modItemText("addition_tags"), C_TEXT));
            } else if (Utils.getValue(stateData, 1)) {
                tooltipAdder.accept(withColor(modItemText("addition_tag"), C_TEXT));
            }
        }
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }

    /**
     * Tries three pairings in order: addition plus tag, the same with the inputs swapped, then two
     * tagged additions. The first pairing that matches alone decides, and its setDisplayData
     * outcome is returned. Empty inputs never qualify.
     */
    public static boolean areQualified(HolderLookup.Provider provider, ItemStack result, ItemStack stack, ItemStack other) {
        if (stack.isEmpty() || other.isEmpty())
            return false;
        ItemStack sl = stack;
        ItemStack sr;
        if (isQualifiedAddition(sl) && isQualifiedTag(sr = other)) {
            ModBackpack.LOGGER.debug(" {} {}", sl, sr);
            return setDisplayData(provider, result, sl, sr);
        }
        if (isQualifiedAddition(sl = other) && isQualifiedTag(sr = stack)) {
            ModBackpack.LOGGER.debug(" {} {}", sl, sr);
            return setDisplayData(provider, result, sl, sr);
        }
        if (isQualifiedAdditionWithTag(stack) && isQualifiedAdditionWithTag(other)) {
            ModBackpack.LOGGER.debug(" {} {}", stack, other);
            return setDisplayData(provider, result, stack, other);
        }
        return false;
    }

    /**
     * Includes ADDITION_WITH_TAG, so a tagged addition plus a tag item also passes the first
     * pairing in areQualified.
     */
    public static boolean isQualifiedAddition(ItemStack stack) {
        return stack.getItem() == ModItems.ADDITION.get() ||
                stack.getItem() == ModItems.ADDITION_END.get() ||
                stack.getItem() == ModItems.ADDITION_CRAFTING_TABLE.get() ||
                stack.getItem() == ModItems.ADDITION_SMITHING_TABLE.get() ||
                stack.getItem() == ModItems.ADDITION_ENCHANTING_TABLE.get() ||
                stack.getItem() == ModItems.ADDITION_BREWING_STAND.get() ||
                stack.getItem() == ModItems.ADDITION_JETPACK.get() ||
                stack.getItem() == ModItems.ADDITION_WITH_TAG.get();
    }

    public static boolean isQualifiedAdditionWithTag(ItemStack stack) {
        return stack.getItem() == ModItems.ADDITION_WITH_TAG.get();
    }

    public static boolean isQualifiedTag(ItemStack stack) {
        return stack.getItem() == ModItems.TAG.get();
    }

    /**
     * Merges sl (the addition side) and sr (a tag or a second tagged addition) into stack, which
     * must be an ADDITION_WITH_TAG or UnsupportedOperationException is thrown. Each rejection
     * returns false before anything is written, so stack changes only on success.
     */
    public static boolean setDisplayData(HolderLookup.Provider provider,
                                         ItemStack stack, ItemStack sl, ItemStack sr) {
        if (stack.getItem() != ModItems.ADDITION_WITH_TAG.get()) {
            throw new UnsupportedOperationException();
        }
        int state = getAdditionState(getStateData(sl), sl);
        // Rejects the merge when sl's type at tab 0 is 1.
        int addition = getAdditionType(state, 0);
        if (addition == 1) {
            ModBackpack.LOGGER.debug(" false a");
            return false;
        }
        TagsData tl = getTagsData(provider, sl);
        TagsData tr = getTagsData(provider, sr);
        // Two tagged additions combine only if each already has at least one tag.
        if (sl.getItem() == ModItems.ADDITION_WITH_TAG.get() && sr.getItem() == ModItems.ADDITION_WITH_TAG.get()) {
            if (tl == null || tl.tabs().isEmpty() || tr == null || tr.tabs().isEmpty()) {
                ModBackpack.LOGGER.debug(" false b");
                return false;
            }
        }
        // A tag item is refused when sl already has tags and the tag item carries any.
        if (tl != null && tl.tabs().size() > 0 && tr != null && tr.tabs().size() > 0) {
            if (sr.getItem() == ModItems.TAG.get()) {
                ModBackpack.LOGGER.debug(" false c");
                return false;
            }
        }

        List<TagsData.TagData> tags = new ArrayList<>();
        if (tl != null) {
            tl.tabs().forEach(tags::add);
        }
        if (tr != null) {
            tr.tabs().forEach(t -> {
                // When sl is an ItemAddition, each incoming tag is renamed by getTypedName for it.
                // A tagged addition does not extend ItemAddition, so tags coming onto it keep
                // their names.
                if (sl.getItem() instanceof ItemAddition il) {
                    tags.add(new TagsData.TagData(getTypedName(t, il), t.icons()));
                } else {
                    tags.add(t);
                }
            });
        }

        TagsData tagsData = new TagsData(List.of(), List.of(), List.of(), tags);
        // More than four merged tags are rejected.
        if (tagsData.tabs().size() > 4) {
            ModBackpack.LOGGER.debug(" false d");
            return false;
        }

        // Copies sr's per-tab types after sl's. With two tags on each side, t goes to 3 and then
        // 4, writing sr's tab 1 and tab 2 types into tabs 3 and 4. n starts at 1 when sr has tags
        // because tab 0 and tab 1 share one field.
        if (sl.getItem() == ModItems.ADDITION_WITH_TAG.get() && sr.getItem() == ModItems.ADDITION_WITH_TAG.get()) {
            int sd = getStateData(sr);
            int sdv = getAdditionState(sd, sr);
            int t = tl.tabs().size();
            for (int n = (tr.tabs().size() > 0 ? 1 : 0); n < tr.tabs().size() + 1; n++) {
                t += 1;
                state = setAdditionType(state, t, getAdditionType(sdv, n));
                if (t > 4) {
                    ModBackpack.LOGGER.debug(" false e");
                    return false;
                }
            }
        }

        // Flag 1 marks one or more tags and flag 2 marks two or more; addTooltipText reads both.
        if (tagsData.tabs().size() > 0) {
            state = Utils.setValue(state, 1, true);
        }
        if (tagsData.tabs().size() > 1) {
            state = Utils.setValue(state, 2, true);
        }
        // State, merged tags and both source stacks are written only after every check has passed.
        ItemBase.setStateData(stack, state);
        setTagsData(provider, stack, tagsData);
        ItemBase.setComponents(provider, stack, sl, sr);
        return true;
    }

    /**
     * A stored state (not -1) is returned unchanged. Otherwise one is built from the item: its
     * Additions ordinal goes into tab 0's type field, and ordinal 1 also sets flag 0. An item not
     * in the list, such as ADDITION_WITH_TAG, gets type 0.
     */
    public static int getAdditionState(int state, ItemStack itemStack) {
        if (state == -1) {
            state = 0;
            int t = 0;
            if (itemStack.getItem() == ModItems.ADDITION.get()) {
                t = BackpackInventory.Additions.INVENTORY.ordinal();
            } else if (itemStack.getItem() == ModItems.ADDITION_END.get()) {
                t = BackpackInventory.Additions.INVENTORY_END.ordinal();
            } else if (itemStack.getItem() == ModItems.ADDITION_CRAFTING_TABLE.get()) {
                t = BackpackInventory.Additions.CRAFTING_TABLE.ordinal();
            } else if (itemStack.getItem() == ModItems.ADDITION_SMITHING_TABLE.get()) {
                t = BackpackInventory.Additions.SMITHING_TABLE.ordinal();
            } else if (itemStack.getItem() == ModItems.ADDITION_ENCHANTING_TABLE.get()) {
                t = BackpackInventory.Additions.ENCHANTING_TABLE.ordinal();
            } else if (itemStack.getItem() == ModItems.ADDITION_BREWING_STAND.get()) {
                t = BackpackInventory.Additions.BREWING_STAND.ordinal();
            } else if (itemStack.getItem() == ModItems.ADDITION_JETPACK.get()) {
                t = BackpackInventory.Additions.JETPACK.ordinal();
            }

            if (t == 1) {
                state = Utils.setValue(state, 0, true);
            }

            state = setAdditionType(state, 0, t);
        }
        return state;
    }

    /**
     * Tabs 0 and 1 share the first four-wide field at position 16. A tab n above 1 uses position
     * 4*(3+n), so tab 4 sits at 28.
     */
    public static int getAdditionType(int state, int tab) {
        if (tab > 0) {
            tab--;
        }
        return Utils.getValue(state, 4 * (4 + tab), 4);
    }

    /**
     * Uses the same position rule as getAdditionType, so writing tab 0 or tab 1 overwrites the
     * same field.
     */
    public static int setAdditionType(int state, int tab, int type) {
        if (tab > 0) {
            tab--;
        }
        return Utils.setValue(state, 4 * (4 + tab), 4, type);
    }

    /**
     * Reverses getAdditionState's mapping, turning a stored type number back into its addition
     * item through Additions.of.
     */
    public static Item getAdditionItem(int at) {
        return switch (BackpackInventory.Additions.of(at)) {
            case INVENTORY -> ModItems.ADDITION.get();
            case INVENTORY_END -> ModItems.ADDITION_END.get();
            case CRAFTING_TABLE -> ModItems.ADDITION_CRAFTING_TABLE.get();
            case SMITHING_TABLE -> ModItems.ADDITION_SMITHING_TABLE.get();
            case ENCHANTING_TABLE -> ModItems.ADDITION_ENCHANTING_TABLE.get();
            case BREWING_STAND -> ModItems.ADDITION_BREWING_STAND.get();
            case JETPACK -> ModItems.ADDITION_JETPACK.get();
        };
    }

    /**
     * Adds one sample stack to the creative tab, built by RecipeBuilder from the plain addition
     * and a tag named "Inventory" with a splash potion.
     */
    @Override
    public void fillItemCategory(CreativeModeTab.Output output) {
        output.accept(RecipeBuilder.of(RecipeBuilder.getAdditionWithTagBuilder(RecipeBuilder.of((Item) ModItems.ADDITION.get()),
                RecipeBuilder.of(RecipeBuilder.getTagBuilder("Inventory", new ItemStack(Items.SPLASH_POTION))))));
    }
}
