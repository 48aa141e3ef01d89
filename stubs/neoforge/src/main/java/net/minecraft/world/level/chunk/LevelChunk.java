// Stand-in for Minecraft's LevelChunk: the block entities of one chunk.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public record LevelChunk(Level level, Map<BlockPos, BlockEntity> blockEntities) {
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
