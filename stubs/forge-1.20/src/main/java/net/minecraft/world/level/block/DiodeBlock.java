// Stand-in for Minecraft's DiodeBlock: takes power from the side it faces and gives power to the opposite side after a delay.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.ticks.TickPriority;

public abstract class DiodeBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty f_52496_ = BlockStateProperties.f_61448_;

    protected DiodeBlock(Properties properties) {
        super(properties);
    }

    protected abstract int m_6112_(BlockState state);

    protected boolean m_7346_(Level level, BlockPos pos, BlockState state) {
        return false;
    }

    protected boolean m_7320_(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.m_61143_(f_54117_);
        return level.getSignal(pos.m_121945_(facing), facing) > 0;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This just follows the input; when Minecraft's diode is off, it always turns on and
        // schedules a second tick to turn off, so short pulses last one delay.
        boolean on = m_7320_(level, pos, state);
        if (!m_7346_(level, pos, state) && state.m_61143_(f_52496_) != on) {
            level.m_7731_(pos, state.m_61124_(f_52496_, on), 2);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        if (!m_7346_(level, pos, state) && state.m_61143_(f_52496_) != m_7320_(level, pos, state) && !level.hasScheduledTick(pos, this)) {
            // Always HIGH here; Minecraft uses higher priorities when turning off or when feeding
            // another diode.
            level.m_186464_(pos, this, m_6112_(state), TickPriority.HIGH);
        }
    }

    @Override
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.m_61143_(f_52496_) && state.m_61143_(f_54117_) == direction ? 15 : 0;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        updateNeighborsInFront(level, pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!moving && !state.m_60713_(newState.m_60734_())) {
            super.m_6810_(state, level, pos, newState, moving);
            updateNeighborsInFront(level, pos, state);
        }
    }

    protected void updateNeighborsInFront(Level level, BlockPos pos, BlockState state) {
        BlockPos front = pos.m_121945_(state.m_61143_(f_54117_).m_122424_());
        level.m_46586_(front, this, pos);
        level.updateNeighborsAt(front, this);
    }
}
