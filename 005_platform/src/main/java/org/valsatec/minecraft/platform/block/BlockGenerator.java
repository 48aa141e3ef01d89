/*
 * Runs a redstone clock on top of DiodeBlock. While the diode input is on and the block is not
 * locked, each scheduled tick flips f_52496_ and schedules the next tick 2^DELAY ticks later. When
 * the input drops, the output is forced off and no further tick is queued. A player with the
 * f_35938_ ability cycles DELAY by using the block, and the client shows dust particles while
 * f_52496_ is set.
 */
package org.valsatec.minecraft.platform.block;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.ticks.TickPriority;

public class BlockGenerator extends DiodeBlock {
    public static final IntegerProperty DELAY;

    static {
        // DELAY runs from 1 to 7, which through m_6112_ sets each half-period between 2 and 128
        // ticks.
        DELAY = IntegerProperty.m_61631_("delay", 1, 7);
    }
    protected final String name;

    public BlockGenerator(final String name) {
        super(getProperties());
        this.name = name;
        // The default state may set only properties that m_7926_ registers.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(BlockGenerator.f_54117_, Direction.NORTH).m_61124_(DELAY, 1).m_61124_(BlockGenerator.f_52496_, Boolean.FALSE));
    }

    @Nonnull
    @Override
    public String m_7705_() {
        return "corail_platform.block." + name;
    }

    @Nonnull
    @Override
    public InteractionResult m_6227_(final BlockState blockState, final Level level, final BlockPos blockPos, final Player player, final InteractionHand hand, final BlockHitResult hitResult) {
        // Players without the f_35938_ flag get PASS, and DELAY stays unchanged.
        if (!player.m_150110_().f_35938_) {
            return InteractionResult.PASS;
        }
        // Cycling wraps 7 back to 1.
        level.m_7731_(blockPos, blockState.m_61122_(DELAY), 3);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    public void m_213897_(@Nonnull final BlockState blockState, @Nonnull final ServerLevel level, @Nonnull final BlockPos blockPos, @Nonnull final RandomSource randomSource) {
        if (!this.m_7346_(level, blockPos, blockState)) {
            boolean powered = blockState.m_61143_(BlockGenerator.f_52496_);
            final boolean enabled = this.m_7320_(level, blockPos, blockState);
            if (enabled) {
                // Flipping the stored value on every tick makes the output alternate. The
                // follow-up tick at VERY_HIGH priority is queued only here, so the clock runs only
                // as long as the input is on.
                level.m_7731_(blockPos, blockState.m_61124_(BlockGenerator.f_52496_, !powered), 2);
                level.m_186464_(blockPos, this, this.m_6112_(blockState), TickPriority.VERY_HIGH);
            } else {
                // Without input the output is cleared and no tick is scheduled, so the clock stops
                // until a tick is queued again.
                level.m_7731_(blockPos, blockState.m_61124_(BlockGenerator.f_52496_, Boolean.FALSE), 2);
            }
        }
    }

    protected int m_6112_(final BlockState blockState) {
        // Example: DELAY 3 gives 1 << 3 = 8 ticks per flip, so one full on/off cycle takes 16
        // ticks.
        return 1 << blockState.m_61143_(BlockGenerator.DELAY);
    }

    public void m_214162_(final BlockState blockState, final Level level, final BlockPos blockPos, final RandomSource randomSource) {
        if (blockState.m_61143_(BlockGenerator.f_52496_)) {
            final Direction direction = blockState.m_61143_(BlockGenerator.f_54117_);
            // Each coordinate jitters by up to 0.1 either way around the block's centre, with y
            // set slightly below the middle at 0.4.
            double d0 = blockPos.m_123341_() + 0.5 + (randomSource.m_188500_() - 0.5) * 0.2;
            final double d2 = blockPos.m_123342_() + 0.4 + (randomSource.m_188500_() - 0.5) * 0.2;
            double d3 = blockPos.m_123343_() + 0.5 + (randomSource.m_188500_() - 0.5) * 0.2;
            float f = -5.0f;
            // Half the time the particle sits DELAY - 1 sixteenths along the facing, so DELAY 3
            // gives 2/16 = 0.125. Otherwise it sits 5/16 against the facing.
            if (randomSource.m_188499_()) {
                f = blockState.m_61143_(BlockGenerator.DELAY) - 1;
            }
            f /= 16.0f;
            // Only the x and z steps of the facing are used, so the offset stays horizontal.
            final double d4 = f * direction.m_122429_();
            final double d5 = f * direction.m_122431_();
            level.m_7106_(DustParticleOptions.f_123656_, d0 + d4, d2, d3 + d5, 0.0, 0.0, 0.0);
        }
    }

    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{BlockGenerator.f_54117_, BlockGenerator.DELAY, BlockGenerator.f_52496_});
    }

    private static BlockBehaviour.Properties getProperties() {
        return BlockBehaviour.Properties.m_284310_().m_60966_().m_60918_(SoundType.f_56736_);
    }
}
