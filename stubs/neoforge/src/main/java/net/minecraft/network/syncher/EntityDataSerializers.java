// Stand-in for Minecraft's EntityDataSerializers: the members this project calls.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = () -> 0;
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = () -> ItemStack.EMPTY;

    private EntityDataSerializers() {
    }
}
