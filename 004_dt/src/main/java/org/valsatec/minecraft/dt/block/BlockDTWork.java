/*
 * Concrete table block with FACING and ENGAGED states. It creates a TileEntityDTWork and, on the
 * server only, ticks it through TileEntityDTBase.pushItemsTick. The no-argument constructor uses
 * the shared wood properties from getBuilder.
 */
package org.valsatec.minecraft.dt.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.valsatec.minecraft.dt.tileentity.TileEntityDTBase;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWork;

/**
 * The working table (DT_W): working slots only.
 */
public class BlockDTWork extends BlockDTBase {
    /**
     * Codec that rebuilds the block from its properties, as BaseEntityBlock's codec() requires.
     */
    public static final MapCodec<BlockDTWork> CODEC = simpleCodec(BlockDTWork::new);

    public BlockDTWork(Properties properties) {
        super(properties);
        // ENGAGED starts false in the default state. This works only because
        // createBlockStateDefinition has already added it when the superclass constructor ran.
        registerDefaultState(defaultBlockState().setValue(ENGAGED, false));
    }

    public BlockDTWork() {
        this(getBuilder());
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ENGAGED);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new TileEntityDTWork(blockPos, blockState);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState blockState, BlockEntityType<T> blockEntityType) {
        // There is no ticker on the client. On the server the ticker is returned for any block
        // entity type and checks the instance itself, so an entity that is not a TileEntityDTBase
        // is skipped.
        return level.isClientSide ? null : (tickerLevel, tickerPos, tickerState, tickerEntity) -> {
            if (tickerEntity instanceof TileEntityDTBase tileEntity) {
                TileEntityDTBase.pushItemsTick(tickerLevel, tickerPos, tickerState, tileEntity);
            }
        };
    }
}
