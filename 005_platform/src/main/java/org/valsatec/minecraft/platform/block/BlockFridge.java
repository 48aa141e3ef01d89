/*
 * Keeps the blocks around it cold through a block tick that schedules itself again. Placing it on
 * the server schedules a tick 5 to 10 ticks ahead, and each tick runs freeze on all six neighbours
 * and then schedules the next one. The random-tick path also schedules a tick. freeze turns water
 * into Blocks.f_50449_ and lava into Blocks.f_50450_, and lowers the FrostedIceBlock.f_53561_
 * value of existing f_50449_ blocks.
 */
package org.valsatec.minecraft.platform.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FrostedIceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class BlockFridge extends Block {
    /**
     * Both bounds are inclusive, in game ticks, and each delay between freeze passes is drawn
     * between them.
     */
    public static final int TICK_MIN = 5;
    public static final int TICK_MAX = 10;

    protected final String name;

    public BlockFridge(final String name) {
        super(getProperties(name));
        this.name = name;
    }

    @Override
    public String m_7705_() {
        return "corail_platform.block." + name;
    }

    @Override
    public void m_6807_(BlockState blockState, Level level, BlockPos blockPos, BlockState newState, boolean moving) {
        // Only a ServerLevel schedules, so the client copy of the level never starts a tick loop.
        if (level instanceof ServerLevel) {
            level.m_186460_(blockPos, this, Mth.m_216271_(level.f_46441_, TICK_MIN, TICK_MAX));
        }
    }

    public void m_213898_(BlockState blockState, ServerLevel level, BlockPos blockPos, RandomSource randomSource) {
        level.m_186460_(blockPos, this, Mth.m_216271_(randomSource, TICK_MIN, TICK_MAX));
    }

    public void m_213897_(BlockState blockState, ServerLevel level, BlockPos blockPos, RandomSource randomSource) {
        // One mutable position is reused for all six neighbours. Java evaluates arguments left to
        // right, so m_122159_ moves the position before m_8055_ reads the state there, and each
        // call sees that neighbour's own state.
        final BlockPos.MutableBlockPos sidePos = new BlockPos.MutableBlockPos();
        for (final Direction direction : Direction.values()) {
            freeze(level, sidePos.m_122159_(blockPos, direction), level.m_8055_(sidePos));
        }

        // Rescheduling here keeps the loop going; without it the neighbours would be frozen once
        // and never again.
        level.m_186460_(blockPos, this, Mth.m_216271_(randomSource, TICK_MIN, TICK_MAX));
    }

    public boolean freeze(final Level level, final BlockPos blockPos, final BlockState blockState) {
        if (blockState.m_60713_(Blocks.f_50449_)) {
            // Counting the value down by one keeps existing f_50449_ younger, for example 2
            // becomes 1; at 0 it is left as it is.
            if (blockState.m_61143_(FrostedIceBlock.f_53561_) > 0) {
                level.m_7731_(blockPos, blockState.m_61124_(FrostedIceBlock.f_53561_, blockState.m_61143_(FrostedIceBlock.f_53561_) - 1), 2);
            }
        } else {
            // The fluid is read from the level at blockPos, not from the passed state. Both checks
            // use this one snapshot, so at most one of them matches.
            final FluidState s = level.m_6425_(blockPos);
            if (s.m_192917_(Fluids.f_76193_)) {
                level.m_46597_(blockPos, Blocks.f_50449_.m_49966_());
            }
            if (s.m_192917_(Fluids.f_76195_)) {
                level.m_46597_(blockPos, Blocks.f_50450_.m_49966_());
            }
        }
        // The result is true whatever happened above.
        return true;
    }

    private static BlockBehaviour.Properties getProperties(final String name) {
        // Only "fridge" is accepted; any other name throws before the superclass constructor runs.
        return switch (name) {
            case "fridge" -> Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60977_().m_60913_(1.5F, 6.0F);
            default -> throw new IllegalArgumentException();
        };
    }
}
