// Stand-in for Minecraft's ItemInstance: what stacks and stack templates share.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;

public interface ItemInstance {
    <T> T get(DataComponentType<? extends T> type);

    int count();

    Holder<Item> typeHolder();
}
