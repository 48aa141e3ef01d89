/*
 * Defines chamber items in two kinds, id 0 and id 1, each constructed with a fixed shape and a
 * stack limit of 16. Their tooltip shows a shape line in place of the type line, and the tooltip
 * image is the stack itself. Shape lookups use the item's own field for chambers and fall back to
 * a "ShapeData" tag for other items; writing that tag for a chamber throws.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.util.Utils;

public class ItemChamber extends ItemBase {
    private final int id;
    private final int shape;

    public ItemChamber(int id, int shape, Properties properties) {
        // Any id other than 0 or 1 throws during construction, and both kinds share the name
        // "chamber" and so the same description key.
        super("chamber", switch (id) {
            case 0 -> "chamber_inventory";
            case 1 -> "chamber_inventory_end";
            default -> throw new IllegalArgumentException();
        }, properties.stacksTo(16));
        this.id = id;
        this.shape = shape;
    }

    public int getId() {
        return this.id;
    }

    /**
     * For example, shape 3 resolves "corail_backpack.item.chamber_3".
     */
    public static void addChamberInformation(int shape, Consumer<Component> tooltips) {
        tooltips.accept(withColor(modItemText("chamber_" + shape), C_TEXT));
    }

    public static void addShellInformation(int shell, Consumer<Component> tooltips) {
        tooltips.accept(withColor(modItemText("shell_" + shell), C_TEXT));
    }

    /**
     * Replaces the inherited type line, so a chamber tooltip shows only the shape line.
     */
    @Override
    public void addTooltipText(ItemStack stack, HolderLookup.Provider lookupProvider, Consumer<Component> tooltips) {
        // add Chamber information about the shape
        addChamberInformation(this.shape, tooltips);
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }

    /**
     * A chamber returns its fixed shape; any other item reads "ShapeData", giving 0 when the key
     * is missing and -1 as the Utils fallback.
     */
    public static int getShapeData(ItemStack stack) {
        if (stack.getItem() instanceof ItemChamber chamber) {
            return chamber.shape;
        }
        return Utils.getTag(stack, tag -> tag.getIntOr("ShapeData", 0), -1);
    }

    /**
     * Chambers reject this call because their shape is a final field, not tag data.
     */
    public static void setShapeData(ItemStack stack, int shapeData) {
        if (stack.getItem() instanceof ItemChamber chamber) {
            throw new IllegalStateException();
        }
        Utils.setTag(stack, tag -> tag.putInt("ShapeData", shapeData));
    }

    /**
     * Checks only the item type; the stack's tag and count are not examined.
     */
    public static boolean isQualifiedChamber(ItemStack chamberStack) {
        return chamberStack.getItem() instanceof ItemChamber;
    }
}
