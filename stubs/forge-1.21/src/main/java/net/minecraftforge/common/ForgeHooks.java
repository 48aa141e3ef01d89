// Stand-in for Forge's hooks: fuel burn times.
package net.minecraftforge.common;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;

public class ForgeHooks {
    private static Map<Item, Integer> burnTimes;

    /** Burn ticks of the vanilla fuels this host knows; 0 for anything else. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> type) {
        if (burnTimes == null) {
            burnTimes = Map.of(Items.COAL, 1600, Items.BLAZE_ROD, 2400, Items.STICK, 100, Items.OAK_PLANKS, 300, Items.OAK_LOG, 300, Items.OAK_SLAB, 150, Items.LAVA_BUCKET, 20000);
        }
        return stack.isEmpty() ? 0 : burnTimes.getOrDefault(stack.getItem(), 0);
    }
}
