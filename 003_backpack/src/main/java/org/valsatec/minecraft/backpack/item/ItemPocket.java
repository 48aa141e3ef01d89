/*
 * A pocket item whose tooltip adds an image component built from the stack itself, next to the
 * usual text lines.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemPocket extends ItemBase {
    public ItemPocket(String name, String type, Item.Properties properties) {
        super(name, type, properties);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }
}
