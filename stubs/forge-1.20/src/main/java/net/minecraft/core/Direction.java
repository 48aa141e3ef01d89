// Stand-in for Minecraft's Direction: the six sides, their steps, turns and axes.
package net.minecraft.core;

import java.util.Locale;

import org.joml.Quaternionf;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z), WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int x, y, z;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.axis = axis;
    }

    public int m_122411_() {
        return ordinal();
    }

    public static Direction m_122376_(int index) {
        return values()[Math.abs(index % 6)];
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    /** Clockwise seen from above; only horizontal sides turn. */
    public Direction m_122427_() {
        // UP and DOWN come back unchanged; Minecraft throws IllegalStateException for them.
        return m_175362_(Axis.Y);
    }

    public Direction m_122428_() {
        return m_175364_(Axis.Y);
    }

    /** A quarter turn around the axis (clockwise when looking along the axis' negative step). */
    public Direction m_175362_(Axis a) {
        return switch (a) {
            case X -> of(x, z, -y);
            case Y -> of(-z, y, x);
            case Z -> of(y, -x, z);
        };
    }

    public Direction m_175364_(Axis a) {
        return m_175362_(a).m_175362_(a).m_175362_(a);
    }

    private static Direction of(int x, int y, int z) {
        for (Direction d : values()) {
            if (d.x == x && d.y == y && d.z == z) return d;
        }
        throw new IllegalStateException();
    }

    public int m_122429_() {
        return x;
    }

    public int m_122430_() {
        return y;
    }

    public int m_122431_() {
        return z;
    }

    public Axis m_122434_() {
        return axis;
    }

    public String m_122433_() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The rotation that turns UP onto this side. */
    public Quaternionf m_253075_() {
        return new Quaternionf().rotationTo(0, 1, 0, x, y, z);
    }

    public enum Axis {
        X, Y, Z
    }
}
