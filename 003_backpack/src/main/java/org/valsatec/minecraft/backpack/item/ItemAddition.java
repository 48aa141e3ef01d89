/*
 * Addition item whose tooltip image is an ItemStackTooltipComponent built from the hovered stack
 * itself.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.Optional;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemAddition extends ItemBase {

    public ItemAddition(String name, String type, Properties properties) {
        super(name, type, properties);
    }

    /**
     * Every addition stack offers a tooltip image, so an empty Optional is never returned.
     */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }
}
