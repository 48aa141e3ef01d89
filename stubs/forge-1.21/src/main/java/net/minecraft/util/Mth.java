// Stand-in for Minecraft's maths helpers.
package net.minecraft.util;

public class Mth {
    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return Math.min(Math.max(v, min), max);
    }

    public static int ceil(float v) {
        return (int) Math.ceil(v);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }
}
