// Stand-in for Minecraft's BaseFireBlock: where fire may be lit, and the fire state to light.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Fire may be lit in air that stands on a solid block. */
    public static boolean canBePlacedAt(LevelAccessor level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).isSolid();
    }

    public static BlockState getState(LevelAccessor level, BlockPos pos) {
        // Always plain fire; Minecraft may give soul fire.
        return Blocks.FIRE.defaultBlockState();
    }
}
