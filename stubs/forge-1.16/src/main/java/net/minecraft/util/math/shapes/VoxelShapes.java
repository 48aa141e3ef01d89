// Stand-in for Minecraft's VoxelShapes.
package net.minecraft.util.math.shapes;

public class VoxelShapes {
    public static VoxelShape func_197872_a(VoxelShape a, VoxelShape b) {
        return new VoxelShape(a.func_197752_a().union(b.func_197752_a()));
    }
}
