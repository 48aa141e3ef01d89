// Stand-in for Minecraft's Mth: the maths helpers this project calls.
package net.minecraft.util;

public class Mth {
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /**
     * max below min throws here; Minecraft returns min.
     */
    public static int m_216271_(RandomSource random, int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
