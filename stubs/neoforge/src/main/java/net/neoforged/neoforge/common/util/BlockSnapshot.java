// Stand-in for NeoForge's BlockSnapshot: a block's state at a position, as it was before a change.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public record BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state) {
    public static BlockSnapshot create(LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(level, pos, level.getBlockState(pos));
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public LevelAccessor getLevel() {
        return level;
    }
}
