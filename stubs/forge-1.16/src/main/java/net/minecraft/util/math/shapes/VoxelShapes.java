// Stand-in for Minecraft's VoxelShapes.
package net.minecraft.util.math.shapes;

public class VoxelShapes {
    public static VoxelShape func_197872_a(VoxelShape a, VoxelShape b) {
        if (a.func_197766_b() || b.func_197766_b()) {
            return a.func_197766_b() ? b : a;
        }
        // Unlike Minecraft, this also covers any gap between the two shapes.
        return new VoxelShape(a.func_197752_a().union(b.func_197752_a()));
    }
}
