// Stand-in for Minecraft's Explosion: where it went off, how strong, and what it broke.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;

public class Explosion {
    public final BlockPos pos;
    public final float power;
    public final Mode mode;

    public Explosion(BlockPos pos, float power, Mode mode) {
        this.pos = pos;
        this.power = power;
        this.mode = mode;
    }

    public enum Mode {
        NONE, BREAK, DESTROY
    }
}
