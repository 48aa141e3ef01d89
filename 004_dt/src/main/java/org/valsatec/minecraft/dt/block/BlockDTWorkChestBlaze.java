/*
 * Defines a block that stores a facing plus two boolean flags, ENABLED and ENGAGED, and hands its
 * work to a TileEntityDTWorkChestBlaze. The ENABLED flag drives both how much the block glows and
 * whether the random display tick spawns a sound and a particle. On the server side only, the
 * block entity is ticked through TileEntityDTBase.pushItemsTick.
 */
package org.valsatec.minecraft.dt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTBase;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWorkChestBlaze;

public class BlockDTWorkChestBlaze extends BlockDTBase
{
    /**
     * ENABLED is written by the tile entity's table through updateBlockStateEnabled, and ENGAGED
     * is only declared and defaulted here.
     */
    public static final BooleanProperty ENABLED = BooleanProperty.m_61465_("enabled");
    public static final BooleanProperty ENGAGED = BooleanProperty.m_61465_("engaged");

    public BlockDTWorkChestBlaze()
    {
        // Per-state value derived from ENABLED: an enabled block yields 15 and a disabled one
        // yields 0.
        super(BlockDTWork.getBuilder().m_60953_((state) -> {
            return (Boolean)state.m_61143_(ENABLED) ? 15 : 0;
        }));
        // New blocks start with both flags false, so they emit 0 and show no particles until the
        // table enables them.
        this.m_49959_((BlockState)((BlockState)this.m_49966_().m_61124_(ENABLED, false)).m_61124_(ENGAGED, false));
    }

    public String m_7705_() {
        return "corail_dt.block.dt_w_c_b";
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{FACING, ENABLED, ENGAGED});
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TileEntityDTWorkChestBlaze(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level worldIn, BlockState state, BlockEntityType<T> typeIn) {
        // The level flag gives null, so no ticker is made on that side; otherwise the helper is
        // given the requested type and DT_W_C_B, and the lambda casts the entity to
        // TileEntityDTBase for pushItemsTick.
        return worldIn.f_46443_ ? null : m_152132_(typeIn, (BlockEntityType) ModTileEntityTypes.DT_W_C_B.get(), (level, pos, blockState, blockEntity) -> {
            TileEntityDTBase.pushItemsTick(level, pos, blockState, (TileEntityDTBase)blockEntity);
        });
    }

    public void m_214162_(BlockState blockState, Level level, BlockPos blockPos, RandomSource randomSource) {
        if ((Boolean)blockState.m_61143_(ENABLED)) {
            double d0 = (double)blockPos.m_123341_() + 0.5;
            double d1 = (double)blockPos.m_123342_();
            double d2 = (double)blockPos.m_123343_() + 0.5;
            // Only about one call in ten plays the sound, while a particle is spawned on every
            // enabled call.
            if (randomSource.m_188500_() < 0.1) {
                level.m_7785_(d0, d1, d2, SoundEvents.f_11907_, SoundSource.BLOCKS, 1.0F, 1.0F, false);
            }

            Direction direction = (Direction)blockState.m_61143_(FACING);
            Direction.Axis direction$axis = direction.m_122434_();
            // d3 lies in [0.5, 1.0) and sets the distance along the facing axis; d4 is a jitter in
            // [-1/32, 1/32) used on the other horizontal axis.
            double d3 = 0.5 + randomSource.m_188500_() * 0.5;
            double d4 = (randomSource.m_188500_() - 0.5) * 1.0 / 16.0;
            // Worked example: for a facing whose X step is 1 with d3 = 0.75, d5 = 0.75 and d8 = x
            // + 0.5 + 0.75 = x + 1.25. On the Z axis d5 falls back to the small jitter d4.
            double d5 = direction$axis == Direction.Axis.X ? (double)direction.m_122429_() * d3 : d4;
            // Height is centred at 0.5625 above the block's base, plus or minus 1/32.
            double d6 = 0.5625 + (randomSource.m_188500_() - 0.5) * 1.0 / 16.0;
            double d7 = direction$axis == Direction.Axis.Z ? (double)direction.m_122431_() * d3 : d4;
            double d8 = d0 + d5;
            double d9 = d1 + d6;
            double d10 = d2 + d7;
            level.m_7106_(ParticleTypes.f_123762_, d8, d9, d10, 0.0, 0.0, 0.0);
        }

    }
}
