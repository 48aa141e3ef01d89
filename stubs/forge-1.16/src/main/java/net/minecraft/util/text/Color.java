// Stand-in for Minecraft's Color: an RGB text colour.
package net.minecraft.util.text;

public class Color {
    private final int value;

    private Color(int value) {
        this.value = value;
    }

    public static Color func_240745_a_(String hex) {
        // A bad hex string throws here; Minecraft returns null.
        return new Color(Integer.parseInt(hex.substring(1), 16));
    }
}
