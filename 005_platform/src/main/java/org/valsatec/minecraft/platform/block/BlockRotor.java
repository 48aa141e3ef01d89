/*
 * Turns a stored side signal into a platform move. createTransformation takes the side index
 * recorded by BlockSignal and picks an action type and a Direction, based on where that side lies
 * relative to the block's facing. It then hands them to BlockEntityUtils.move, and a null result
 * means the signal is ignored.
 */
package org.valsatec.minecraft.platform.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.valsatec.minecraft.platform.block.util.BlockEntityUtils;

public class BlockRotor extends BlockSignal {

    public BlockRotor(final String name) {
        super(name, getProperties(name));
    }

    @Override
    protected BlockEntityUtils.Transformation createTransformation(final Level level, final BlockPos blockPos, final BlockState blockState, final int signal) {
        final Direction facing = blockState.m_61143_(f_54117_);
        // s reverses the index + 1 encoding that BlockSignal stores, giving the side whose
        // neighbour powered the block. e and w are the sides clockwise and counter-clockwise of
        // facing.
        final Direction e = facing.m_122427_(), w = facing.m_122428_(), s = Direction.m_122376_(signal - 1);
        Direction direction = null;
        BlockEntityUtils.EntityType action;
        switch (name) {
           case "rotor" -> {
                action = BlockEntityUtils.EntityType.ROTOR;
                // For "rotor", a signal from the clockwise side yields EAST; facing NORTH with
                // power from the east neighbour is one such case. A signal from the
                // counter-clockwise side yields WEST, and one from UP switches to CONTROL moving
                // DOWN. Signals from the front, back or bottom leave direction null.
                if (s == facing.m_122427_()) {
                    direction = Direction.EAST;
                } else if (s == facing.m_122428_()) {
                    direction = Direction.WEST;
                } else if (s == Direction.UP) {
                    action = BlockEntityUtils.EntityType.CONTROL;
                    direction = s.m_122424_();
                }
            }
            case "rotor_end" -> {
                action = BlockEntityUtils.EntityType.ROTOR_END;
                if (s == e) {
                    direction = Direction.EAST;
                } else if (s == w) {
                    direction = Direction.WEST;
                } else {
                    // For "rotor_end", every side except the two horizontal flanks, front and back
                    // included, becomes a CONTROL_END move opposite the powered side.
                    action = BlockEntityUtils.EntityType.CONTROL_END;
                    direction = s.m_122424_();
                }
            }
            default -> throw new IllegalArgumentException();
        }

        // A null result makes BlockSignal.m_8133_ do nothing and return false.
        if (direction == null) {
            return null;
        }

        return BlockEntityUtils.move(level, blockPos, blockState, direction, action);
    }

    private static BlockBehaviour.Properties getProperties(final String name) {
        return switch (name) {
            case "rotor" -> Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F);
            case "rotor_end" -> Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(0.5F, 6.0F);
            default -> throw new IllegalArgumentException();
        };
    }
}
