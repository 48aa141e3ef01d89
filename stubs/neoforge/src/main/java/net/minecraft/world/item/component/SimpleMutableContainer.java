// Stand-in for Minecraft's SimpleMutableContainer: the members this project calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A changeable list of stacks that an item's contents are edited in. */
public abstract class SimpleMutableContainer {
    private final List<ItemStack> items;

    protected SimpleMutableContainer(List<ItemStack> items) {
        this.items = new ArrayList<>(items);
    }

    protected List<ItemStack> items() {
        return items;
    }
}
