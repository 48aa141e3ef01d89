// Stand-in for Minecraft's LevelAccessor: the world access that events hand on.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    RegistryAccess registryAccess();

    boolean isClientSide();
}
