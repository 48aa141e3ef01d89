// Stand-in for Minecraft's fire: the state a fire takes at a place.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        // Always fire's default state; Minecraft picks soul fire or fire shaped for the position.
        return Blocks.FIRE.defaultBlockState();
    }

    public static boolean canBePlacedAt(net.minecraft.world.level.Level level, BlockPos pos, net.minecraft.core.Direction direction) {
        return level.getBlockState(pos).isAir();
    }
}
