// Stand-in for Minecraft's MapColor: the members this project calls.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);

    public final int col;

    public MapColor(int col) {
        this.col = col;
    }

    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor WATER = new MapColor(0x4040FF);
}
