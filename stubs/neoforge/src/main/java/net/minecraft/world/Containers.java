// Stand-in for Minecraft's Containers: the members this project calls.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops the stack as an item entity at the position. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        // Unlike Minecraft's, no random spread or splitting.
        if (!stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, x, y, z, stack.copy());
            level.addFreshEntity(entity);
            stack.setCount(0);
        }
    }
}
