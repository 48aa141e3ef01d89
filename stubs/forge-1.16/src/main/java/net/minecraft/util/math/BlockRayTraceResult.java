// Stand-in for Minecraft's BlockRayTraceResult: the block and face that were hit.
package net.minecraft.util.math;

import net.minecraft.util.Direction;

public class BlockRayTraceResult {
    private final BlockPos pos;
    private final Direction face;

    public BlockRayTraceResult(BlockPos pos, Direction face) {
        this.pos = pos;
        this.face = face;
    }

    public BlockPos func_216350_a() {
        return pos;
    }
}
