// Stand-in for Minecraft's Direction.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() {
        return x;
    }

    public int getStepY() {
        return y;
    }

    public int getStepZ() {
        return z;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public static java.util.stream.Stream<Direction> stream() {
        return java.util.stream.Stream.of(values());
    }

    public Axis getAxis() {
        return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
    }

    public enum Axis {
        X, Y, Z;

        /** The two directions along this axis. */
        public Direction[] getDirections() {
            return switch (this) {
                case X -> new Direction[] {WEST, EAST};
                case Y -> new Direction[] {DOWN, UP};
                case Z -> new Direction[] {NORTH, SOUTH};
            };
        }
    }
}
