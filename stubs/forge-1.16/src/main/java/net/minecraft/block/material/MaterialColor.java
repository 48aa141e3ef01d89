// Stand-in for Minecraft's MaterialColor.
package net.minecraft.block.material;

public class MaterialColor {
    /**
     * No colour value, unlike Minecraft's, which has an index and RGB.
     */
    public static final MaterialColor field_151677_p = new MaterialColor();
}
