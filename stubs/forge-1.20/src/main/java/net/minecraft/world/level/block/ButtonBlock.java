// Stand-in for Minecraft's ButtonBlock: a click powers it for a number of ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    private final int ticksToStayPressed;

    public ButtonBlock(Properties properties, int ticksToStayPressed) {
        super(properties);
        this.ticksToStayPressed = ticksToStayPressed;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (state.m_61143_(POWERED)) {
            return InteractionResult.CONSUME;
        }
        BlockState pressed = state.m_61124_(POWERED, true);
        level.m_7731_(pos, pressed, 3);
        updateNeighbours(pressed, level, pos);
        level.m_186460_(pos, this, ticksToStayPressed);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This always releases; Minecraft's button stays pressed while an arrow touches one that
        // arrows can press, and it also plays press and release sounds.
        if (state.m_61143_(POWERED)) {
            BlockState released = state.m_61124_(POWERED, false);
            level.m_7731_(pos, released, 3);
            updateNeighbours(released, level, pos);
        }
    }
}
