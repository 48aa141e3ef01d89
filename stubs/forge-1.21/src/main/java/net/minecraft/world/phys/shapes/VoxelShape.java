// Stand-in for Minecraft's shape: one box.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public record VoxelShape(AABB bounds) {
}
