// Stand-in for Minecraft's charged projectiles component.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ChargedProjectiles(List<ItemStack> items) {
    public List<ItemStack> getItems() {
        return items.stream().map(ItemStack::copy).toList();
    }
}
