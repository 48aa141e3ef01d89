// Stand-in for Minecraft's hopper: where it sucks from.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

public interface Hopper extends Container {
    double getLevelX();

    double getLevelY();

    double getLevelZ();

    boolean isGridAligned();
}
