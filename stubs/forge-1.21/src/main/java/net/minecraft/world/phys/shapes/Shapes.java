// Stand-in for Minecraft's shape helpers.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/**
 * or fills any gap between its shapes, unlike Minecraft's exact union.
 */
public class Shapes {
    public static VoxelShape block() {
        return box(0, 0, 0, 1, 1, 1);
    }

    /** The union, as the box that bounds both. */
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        return box(Math.min(a.bounds().minX, b.bounds().minX), Math.min(a.bounds().minY, b.bounds().minY), Math.min(a.bounds().minZ, b.bounds().minZ),
                Math.max(a.bounds().maxX, b.bounds().maxX), Math.max(a.bounds().maxY, b.bounds().maxY), Math.max(a.bounds().maxZ, b.bounds().maxZ));
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }
}
