// Stand-in for Minecraft's LeverBlock: a click switches its power.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    public LeverBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        BlockState switched = state.m_61122_(POWERED);
        level.m_7731_(pos, switched, 3);
        updateNeighbours(switched, level, pos);
        // Minecraft's lever also plays a click sound and sends a game event.
        return InteractionResult.CONSUME;
    }
}
