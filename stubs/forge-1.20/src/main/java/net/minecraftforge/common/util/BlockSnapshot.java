// Stand-in for Forge's BlockSnapshot: a block that was replaced while the level captured changes.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replaced;

    public BlockSnapshot(Level level, BlockPos pos, BlockState replaced) {
        this.level = level;
        this.pos = pos;
        this.replaced = replaced;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replaced;
    }

    public BlockState getCurrentBlock() {
        return level.m_8055_(pos);
    }
}
