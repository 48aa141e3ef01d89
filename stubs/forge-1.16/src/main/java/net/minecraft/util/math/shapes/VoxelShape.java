// Stand-in for Minecraft's VoxelShape: held as its bounding box; the empty shape has none.
package net.minecraft.util.math.shapes;

import net.minecraft.util.math.AxisAlignedBB;

public class VoxelShape {
    private final AxisAlignedBB box;

    public VoxelShape(AxisAlignedBB box) {
        this.box = box;
    }

    public boolean func_197766_b() {
        return box == null;
    }

    public AxisAlignedBB func_197752_a() {
        return box;
    }
}
