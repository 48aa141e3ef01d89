/*
 * A BlockSignal variant that accepts only the names control and control_end. Each name picks its
 * block properties at construction and the BlockEntityUtils.EntityType handed to
 * BlockEntityUtils.move when a transformation is built, while the signal value picks the
 * direction.
 */
package org.valsatec.minecraft.platform.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.valsatec.minecraft.platform.block.util.BlockEntityUtils;

public class BlockControl extends BlockSignal {

    public BlockControl(String name) {
        super(name, getProperties(name));
    }

    @Override
    protected BlockEntityUtils.Transformation createTransformation(Level level, BlockPos blockPos, BlockState blockState, int signal) {
        BlockEntityUtils.EntityType action;
        switch (name) {
            case "control":
                action = BlockEntityUtils.EntityType.CONTROL;
                break;
            case "control_end":
                action = BlockEntityUtils.EntityType.CONTROL_END;
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The signal is shifted down by one before Direction.m_122376_, so signal 1 gives index 0
        // and signal 6 gives index 5.
        Direction direction = Direction.m_122376_(signal - 1);
        return BlockEntityUtils.move(level, blockPos, blockState, direction, action);
    }

    /**
     * Runs as the super constructor's argument, so an unknown name fails construction. Both names
     * share every setting except the first value passed to m_60913_: 1.5 for control, 0.5 for
     * control_end.
     */
    private static BlockBehaviour.Properties getProperties(String name) {
        switch (name) {
            case "control":
                return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F);
            case "control_end":
                return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(0.5F, 6.0F);
            default:
                throw new IllegalArgumentException();
        }
    }
}
