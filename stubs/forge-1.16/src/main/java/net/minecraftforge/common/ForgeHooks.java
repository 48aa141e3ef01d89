// Stand-in for Forge's ForgeHooks: burn times of furnace fuels.
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;

public class ForgeHooks {
    /** The vanilla fuels known here, in ticks. */
    public static final Map<Item, Integer> FUELS = new HashMap<>(Map.of(Items.field_151055_y, 100));

    public static int getBurnTime(ItemStack stack) {
        if (stack.func_190926_b()) {
            return 0;
        }
        int burnTime = stack.func_77973_b().getBurnTime(stack);
        // Unlike Forge, no fuel burn time event is posted here.
        return burnTime >= 0 ? burnTime : FUELS.getOrDefault(stack.func_77973_b(), 0);
    }
}
