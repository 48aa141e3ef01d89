// Stand-in for Minecraft's ClipContext: what a ray stops at.
package net.minecraft.world.level;

public class ClipContext {
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
