// Stand-in for Minecraft's InventoryHelper: drops a stack into the world.
package net.minecraft.inventory;

import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class InventoryHelper {
    public static void func_180173_a(World world, double x, double y, double z, ItemStack stack) {
        if (!stack.func_190926_b()) {
            // One entity at the exact point; Minecraft splits it into several randomly placed
            // pieces.
            world.func_217376_c(new ItemEntity(world, x, y, z, stack.func_77946_l()));
            stack.func_190920_e(0);
        }
    }
}
