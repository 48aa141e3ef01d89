/*
 * Shared base for the table blocks. Placement sets FACING to the opposite of the player's
 * horizontal direction. A server-side use opens the TileEntityBase menu and writes the mode and
 * slot bytes for the client. When the block changes to a different block, the entity drops its
 * contents before the superclass is called. FACING and ENGAGED are declared here, but a subclass
 * must add them to its state definition before setValue can use them.
 */
package org.valsatec.minecraft.dt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import org.valsatec.minecraft.dt.tileentity.TileEntityBase;

/**
 * A table block: faces away from the player who places it, opens its block entity's menu on use
 * and drops the entity's contents when it is broken.
 */
public abstract class BlockDTBase extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Boolean state named engaged. It is only declared here, so setting it needs a subclass that
     * adds it to its state definition.
     */
    public static final BooleanProperty ENGAGED = BooleanProperty.create("engaged");

    protected BlockDTBase(Properties properties) {
        super(properties);
    }

    public static Properties getBuilder() {
        // Wood defaults: wood map colour, hardness 3, blast resistance 4.8 and wood sound.
        return Properties.of().mapColor(MapColor.WOOD).strength(3f, 4.8f).sound(SoundType.WOOD);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces the player. For example, a player looking north places a block facing
        // south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens menus. If the block entity is missing or of another type, the use
        // does nothing on the server.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof TileEntityBase tileEntity && player instanceof ServerPlayer serverPlayer) {
            // The client menu reads the mode byte, then the slot byte; -1 means opened from a block.
            serverPlayer.openMenu(tileEntity, buf -> {
                buf.writeByte(tileEntity.getMode().getMode());
                buf.writeByte(-1);
            });
        }
        // Gives SUCCESS on the client and CONSUME on the server. The result is the same whether or
        // not a menu opened.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The block check skips state-only changes such as a FACING or ENGAGED flip, so contents
        // drop only when the block is replaced or broken, and only on the server.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof TileEntityBase tileEntity && level instanceof ServerLevel serverLevel) {
            tileEntity.dropContents(serverLevel, pos);
        }
        // Called after the drop, so the block entity is still there while its contents are
        // dropped.
        super.onRemove(state, level, pos, newState, moving);
    }
}
