// Stand-in for Minecraft's container contents component.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ItemContainerContents(List<ItemStack> items) {
    public static ItemContainerContents fromItems(List<ItemStack> items) {
        // Trailing empty stacks are kept here, unlike Minecraft, which trims them.
        return new ItemContainerContents(items.stream().map(ItemStack::copy).toList());
    }

    public Iterable<ItemStack> nonEmptyItems() {
        return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy).toList();
    }
}
