/*
 * Defines a hopper block that reuses vanilla HopperBlock but gives each placement a
 * BlockEntityHopperNull. Neighbour updates are routed to that entity's checkNeighbor. Server ticks
 * run BlockEntityHopperNull.pushItemsTick, and using the block with an empty hand does nothing.
 */
package org.valsatec.minecraft.dt.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.tileentity.BlockEntityHopperNull;

public class BlockHopperNull extends HopperBlock {
    public static final MapCodec<BlockHopperNull> CODEC = simpleCodec(BlockHopperNull::new);

    @Override
    public MapCodec<HopperBlock> codec() {
        // HopperBlock.codec() is declared to return MapCodec<HopperBlock>. Generics are invariant,
        // so CODEC is cast through the raw MapCodec type; the cast is unchecked.
        return (MapCodec<HopperBlock>) (MapCodec) CODEC;
    }

    public BlockHopperNull(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public BlockHopperNull() {
        // Properties used by the no-arg constructor: stone map colour, the correct tool needed for
        // drops, hardness 3.0 and blast resistance 4.8, metal sounds, and noOcclusion so faces
        // behind the open hopper shape still render.
        this(BlockBehaviour.Properties.of()
                .mapColor(MapColor.STONE)
                .requiresCorrectToolForDrops()
                .strength(3.0F, 4.8F)
                .sound(SoundType.METAL)
                .noOcclusion());
    }

    @Override
    public String getDescriptionId() {
        return "corail_dt.block.hopper_null";
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityHopperNull(pos, state);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos neighborPos, boolean flag) {

        BlockEntity blockEntity = level.getBlockEntity(pos);

        // If the entity at pos is missing or of another type, the update is ignored.
        if (blockEntity instanceof BlockEntityHopperNull blockEntityHopperNull) {
            blockEntityHopperNull.checkNeighbor(level, pos, state);
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(final Level level, final BlockState state, final BlockEntityType<T> blockEntityType) {
        // There is no ticker on the client. On the server, a ticker exists only when the requested
        // type matches HOPPER_NULL, which is what makes the cast in the lambda hold.
        return level.isClientSide ? null : createTickerHelper(blockEntityType, ModTileEntityTypes.HOPPER_NULL.get(), (tickerLevel, tickerPos, tickerState, tickerEntity) -> BlockEntityHopperNull.pushItemsTick(tickerLevel, tickerPos, tickerState, (BlockEntityHopperNull) tickerEntity));
    }

    @Override
    public InteractionResult useWithoutItem(BlockState blockState, Level level, BlockPos blockPos, Player player, BlockHitResult blockHitResult) {
        // PASS opens no menu, so an empty-hand right click does not show any hopper screen.
        return InteractionResult.PASS;
    }
}
