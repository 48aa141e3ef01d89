// Stand-in for Minecraft's StackedItemContents: the members this project calls.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StackedItemContents {
    private final Map<Item, Integer> amounts = new HashMap<>();

    /**
     * Counts every nonempty stack, while Minecraft skips stacks unfit for crafting.
     */
    public void accountSimpleStack(ItemStack stack) {
        if (!stack.isEmpty()) {
            amounts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
    }

    public int getAmount(Item item) {
        return amounts.getOrDefault(item, 0);
    }
}
