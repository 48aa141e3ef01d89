/*
 * A variant of BlockDTBase that adds the ENABLED and ENGAGED flags to FACING and creates a
 * TileEntityAlembic. It ticks on the server only, through the shared TileEntityBase.pushItemsTick.
 * The block gives full light while ENABLED and none otherwise.
 */
package org.valsatec.minecraft.dt.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.tileentity.TileEntityAlembic;
import org.valsatec.minecraft.dt.tileentity.TileEntityBase;

public class BlockDTAlembic extends BlockDTBase {
    public static final MapCodec<BlockDTAlembic> CODEC = BlockDTAlembic.simpleCodec(BlockDTAlembic::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    public static final BooleanProperty ENABLED = BooleanProperty.create("enabled");
    public static final BooleanProperty ENGAGED = BooleanProperty.create("engaged");

    /**
     * The codec uses this constructor; only the no-argument constructor sets the default flags.
     */
    public BlockDTAlembic(final Properties properties) {
        super(properties);
    }

    /**
     * The no-argument constructor takes its properties from BlockDTWork.getBuilder, not from this
     * class, and both flags start false.
     */
    public BlockDTAlembic() {
        this(BlockDTWork.getBuilder().lightLevel(s -> s.getValue(ENABLED) ? 15 : 0));
        registerDefaultState(defaultBlockState().setValue(ENABLED, false).setValue(ENGAGED, false));
    }

    @Override
    public String getDescriptionId() {
        return "corail_dt.block.dt_a";
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> pBuilder) {
        // Overriding this method defines the whole set of properties, so the FACING inherited from
        // BlockDTBase has to be listed again.
        pBuilder.add(FACING, ENABLED, ENGAGED);
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos blockPos, final BlockState blockState) {
        return new TileEntityAlembic(blockPos, blockState);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(final Level level, final BlockState blockState, final BlockEntityType<T> blockEntityType) {
        // The client gets no ticker, so item pushing runs only on the server.
        return level.isClientSide ? null : createTickerHelper(blockEntityType, ModTileEntityTypes.DT_A.get(), (pLevel, pPos, pState, pBlockEntity) -> TileEntityBase.pushItemsTick(pLevel, pPos, pState, pBlockEntity));
    }

    public static Properties getBuilder() {
        // These are wooden properties with hardness 3 and blast resistance 4.8.
        return Properties.of().mapColor(MapColor.WOOD).strength(3f, 4.8f).sound(SoundType.WOOD);
    }
}
