// Stand-in for Minecraft's FaceAttachedHorizontalDirectionalBlock: a block fixed to a floor, wall or ceiling.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;

public abstract class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<AttachFace> f_53179_ = BlockStateProperties.ATTACH_FACE;
    protected static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    protected FaceAttachedHorizontalDirectionalBlock(Properties properties) {
        // Forced on every subclass here; Minecraft's constructor passes the settings on unchanged.
        super(properties.noCollission().pushReaction(PushReaction.DESTROY));
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_53179_, AttachFace.WALL).m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, f_53179_, POWERED);
    }

    @Override
    public int getSignal(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, Direction direction) {
        // This stub has no direct signal; Minecraft's levers and buttons also give a direct 15,
        // only into their support.
        return state.m_61143_(POWERED) ? 15 : 0;
    }

    /** Tells the neighbours and those of the block it is fixed to. */
    protected void updateNeighbours(BlockState state, Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        Direction attached = switch (state.m_61143_(f_53179_)) {
            case CEILING -> Direction.UP;
            case FLOOR -> Direction.DOWN;
            case WALL -> state.m_61143_(f_54117_).m_122424_();
        };
        level.updateNeighborsAt(pos.m_121945_(attached), this);
    }
}
