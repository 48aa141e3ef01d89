// Stand-in for Minecraft's dispenser behaviour.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface DispenseItemBehavior {
    ItemStack dispense(BlockSource source, ItemStack stack);
}
