/*
 * Defines a furnace-like work chest block whose state holds the inherited FACING plus ENABLED and
 * ENGAGED flags. While ENABLED is true the block gives full light, and on the client it plays
 * crackle sounds and puffs smoke just in front of its facing side. Each placed block gets a
 * TileEntityDTWorkChestFlame, and server-side ticking goes through the shared
 * TileEntityDTBase.pushItemsTick routine.
 */
package org.valsatec.minecraft.dt.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTBase;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWorkChestFlame;

public class BlockDTWorkChestFlame extends BlockDTBase {
    public static final MapCodec<BlockDTWorkChest> CODEC = simpleCodec(BlockDTWorkChest::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }
    public static final BooleanProperty ENABLED = BooleanProperty.create("enabled");
    public static final BooleanProperty ENGAGED = BooleanProperty.create("engaged");

    public BlockDTWorkChestFlame(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockDTWorkChestFlame() {
        // Light is 15 when ENABLED is true and 0 otherwise. The lambda reads ENABLED from the
        // state, so that property must be registered in createBlockStateDefinition or getValue
        // throws.
        this(getBuilder().lightLevel(state -> state.getValue(ENABLED) ? 15 : 0));
        // Both flags start false, so a freshly placed block is dark and emits no particles until
        // something sets ENABLED.
        registerDefaultState(this.defaultBlockState().setValue(ENABLED, false).setValue(ENGAGED, false));
    }

    @Override
    public String getDescriptionId() {
        return "corail_dt.block.dt_w_c_f";
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING, ENABLED and ENGAGED all have to be listed here, because the light lambda, the
        // default state and animateTick all read these properties from the state.
        builder.add(new Property[]{FACING, ENABLED, ENGAGED});
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new TileEntityDTWorkChestFlame(blockPos, blockState);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState blockState, BlockEntityType<T> blockEntityType) {
        // There is no ticker on the client. On the server, createTickerHelper returns a ticker
        // only when the requested type is DT_W_C_F; the cast to TileEntityDTBase relies on that
        // type creating TileEntityDTWorkChestFlame.
        return level.isClientSide ? null : createTickerHelper(blockEntityType, ModTileEntityTypes.DT_W_C_F.get(), (tickerLevel, tickerPos, tickerState, tickerEntity) -> TileEntityDTBase.pushItemsTick(tickerLevel, tickerPos, tickerState, (TileEntityDTBase) tickerEntity));
    }

    @Override
    public void animateTick(BlockState blockState, Level level, BlockPos blockPos, RandomSource random) {
        // Sound and smoke appear only while the block is enabled, which matches the light level.
        if (blockState.getValue(ENABLED)) {
            // X and Z are taken at the horizontal centre of the block, and Y at its bottom face.
            double baseX = (double)blockPos.getX() + 0.5D;
            double baseY = blockPos.getY();
            double baseZ = (double)blockPos.getZ() + 0.5D;

            // Each animate tick has a 10% chance to play the crackle.
            if (random.nextDouble() < 0.1D) {
                level.playLocalSound(baseX, baseY, baseZ, SoundEvents.FURNACE_FIRE_CRACKLE, SoundSource.BLOCKS, 1.0F, 1.0F, false);
            }

            Direction direction = blockState.getValue(FACING);
            Direction.Axis axis = direction.getAxis();
            // The offset along the facing axis lies in [0.5, 1.0). For example, facing east (stepX
            // = +1) with sideOffset 0.7 gives x = blockX + 1.2, which is 0.2 outside the east
            // face.
            double sideOffset = 0.5D + random.nextDouble() * 0.5D;
            // The offset across the face lies in ±1/32 of a block, so the smoke stays near the
            // centre line of the face.
            double jitter = (random.nextDouble() - 0.5D) * 1D / 16D;
            double offsetX = axis == Direction.Axis.X ? (double)direction.getStepX() * sideOffset : jitter;
            // The smoke height is 9/16 ± 1/32 of a block, that is between 0.53125 and 0.59375
            // above the bottom.
            double flameY = 9D / 16D + (random.nextDouble() - 0.5D) * 1D / 16D;
            double offsetZ = axis == Direction.Axis.Z ? (double)direction.getStepZ() * sideOffset : jitter;

            double x = baseX + offsetX;
            double y = baseY + flameY;
            double z = baseZ + offsetZ;

            // Velocity is zero, so the smoke only drifts in the way the particle type does by
            // itself.
            level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }
}
