// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.util.math;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3i;

public class BlockPos extends Vector3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos func_177982_a(int dx, int dy, int dz) {
        return new BlockPos(func_177958_n() + dx, func_177956_o() + dy, func_177952_p() + dz);
    }

    public BlockPos func_177963_a(double dx, double dy, double dz) {
        return new BlockPos(func_177958_n() + dx, func_177956_o() + dy, func_177952_p() + dz);
    }

    public BlockPos func_177972_a(Direction d) {
        return func_177982_a(d.func_82601_c(), d.func_96559_d(), d.func_82599_e());
    }

    public BlockPos func_177984_a() {
        return func_177972_a(Direction.UP);
    }

    public BlockPos func_177977_b() {
        return func_177972_a(Direction.DOWN);
    }

    public BlockPos func_177978_c() {
        return func_177972_a(Direction.NORTH);
    }

    public BlockPos func_177968_d() {
        return func_177972_a(Direction.SOUTH);
    }

    public BlockPos func_177976_e() {
        return func_177972_a(Direction.WEST);
    }

    public BlockPos func_177974_f() {
        return func_177972_a(Direction.EAST);
    }

    /** Squared distance to a point, from the block's centre when centred. */
    public double func_218138_a(Vector3d point, boolean centred) {
        double o = centred ? 0.5D : 0D;
        double dx = func_177958_n() + o - point.field_72450_a;
        double dy = func_177956_o() + o - point.field_72448_b;
        double dz = func_177952_p() + o - point.field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }
}
