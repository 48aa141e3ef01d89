/*
 * Backpack base items exist for material ids 0, 2, 3, 4 and 5, together with the mapping from a
 * material item to its id. setDisplayData copies the id of a base's single recorded component into
 * its state data. The tooltip uses the item's own id to show material safety.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.valsatec.minecraft.backpack.registry.ModItems;

public class ItemBackpackBase extends ItemBase {

    /**
     * Material id fixed at registration; it selects the safety value shown in the tooltip.
     */
    private final int id;

    public ItemBackpackBase(int id, String name, String description, Properties properties) {
        super(name, description, properties);
        this.id = id;
    }

    @Override
    public void addTooltipText(ItemStack stack, HolderLookup.Provider provider, Consumer<Component> tooltipAdder) {
        // The type text is optional: an empty string adds no italic line, leaving only the safety
        // line.
        if (!type.isEmpty()) {
            tooltipAdder.accept(withColor(modItemText(type), C_TEXT).withStyle(Style.EMPTY.withItalic(true)));
        }
        tooltipAdder.accept(withColor(modItemText("backpack_base_p0", ItemBackpack.getMaterialSafety(id)), C_DATA));
    }

    /**
     * Id 1 has no base item, so it is not checked here, and getBase and getBaseStack also reject
     * it.
     */
    public static boolean isQualifiedBackpackBase(ItemStack stack) {
        return stack.getItem() == ModItems.BACKPACK_BASE_0.get() ||
                stack.getItem() == ModItems.BACKPACK_BASE_2.get() ||
                stack.getItem() == ModItems.BACKPACK_BASE_3.get() ||
                stack.getItem() == ModItems.BACKPACK_BASE_4.get() ||
                stack.getItem() == ModItems.BACKPACK_BASE_5.get();
    }

    public static boolean isQualifiedBaseMaterial(ItemStack stack) {
        return getStateDataForMaterial(stack) != -1;
    }

    public static void setDisplayData(HolderLookup.Provider provider, ItemStack stack) {
        if (!isQualifiedBackpackBase(stack)) {
            throw new UnsupportedOperationException();
        }
        List<ItemStack> components = ItemBase.getComponents(provider, stack);
        // State is set only when there is exactly one component; with none or several, the stack
        // keeps whatever state it had. A single component that is not a known material throws.
        if (components.size() == 1) {
            int stateData = getStateDataForMaterial(components.get(0));
            if (stateData == -1) {
                throw new IllegalStateException();
            }
            ItemBase.setStateData(stack, stateData);
        }
    }

    /**
     * Returns the same id numbers that getBase accepts; for example, an iron ingot gives 2, which
     * getBase maps to BACKPACK_BASE_2. Returns -1 for an empty stack or any other item.
     */
    private static int getStateDataForMaterial(ItemStack stack) {
        if (stack.isEmpty()) {
            return -1;
        }
        Item item = stack.getItem();
        if (item == Items.LEATHER) {
            return 0;
        } else if (item == Items.IRON_INGOT) {
            return 2;
        } else if (item == Items.GOLD_INGOT) {
            return 3;
        } else if (item == Items.DIAMOND) {
            return 4;
        } else if (item == Items.TURTLE_SCUTE) {
            return 5;
        }
        return -1;
    }

    public static Item getBase(int id) {
        return switch (id) {
            case 0 -> ModItems.BACKPACK_BASE_0.get();
            case 2 -> ModItems.BACKPACK_BASE_2.get();
            case 3 -> ModItems.BACKPACK_BASE_3.get();
            case 4 -> ModItems.BACKPACK_BASE_4.get();
            case 5 -> ModItems.BACKPACK_BASE_5.get();
            default -> throw new IllegalArgumentException();
        };
    }

    /**
     * Same mapping as getBase, returning the Item and not a stack; any id other than 0 or 2 to 5
     * throws IllegalArgumentException.
     */
    public static Item getBaseStack(int id) {
        return switch (id) {
            case 0 -> ModItems.BACKPACK_BASE_0.get();
            case 2 -> ModItems.BACKPACK_BASE_2.get();
            case 3 -> ModItems.BACKPACK_BASE_3.get();
            case 4 -> ModItems.BACKPACK_BASE_4.get();
            case 5 -> ModItems.BACKPACK_BASE_5.get();
            default -> throw new IllegalArgumentException();
        };
    }
}
