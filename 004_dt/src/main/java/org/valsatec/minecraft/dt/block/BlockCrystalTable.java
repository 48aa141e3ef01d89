/*
 * A block with a block entity that holds item entities placed into it. FACING selects the shape: a
 * 12-pixel core plus a 2-pixel plate on the face it is mounted against. VALUE, from 0 to 64, sets
 * the light level. A main-hand click with an empty hand takes an item out, a charged vial is
 * applied through ItemVial, and any other item gives one of itself to the block entity. When the
 * block is replaced by a different block, it drops everything it holds.
 */
package org.valsatec.minecraft.dt.block;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.tileentity.TileEntityCrystalTable;

public class BlockCrystalTable extends BaseEntityBlock {
    /**
     * The codec rebuilds the block from its Properties through the one-argument constructor.
     */
    public static final MapCodec<BlockCrystalTable> CODEC = BlockCrystalTable.simpleCodec(BlockCrystalTable::new);

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * FACING reuses the vanilla facing property, so all six directions are valid.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final IntegerProperty VALUE = IntegerProperty.create("value", 0, 64);
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
    /**
     * box() takes pixel units from 0 to 16, so SHELL is a centered cube 12 pixels on each side.
     */
    public static final VoxelShape SHELL = BlockCrystalTable.box(2, 2, 2, 14, 14, 14);
    /**
     * Each plate sits on the side opposite its direction. For example, UP adds the plate at y 0 to
     * 2, so the block rests on the floor, and NORTH adds it at z 14 to 16, against the south
     * neighbor.
     */
    public static final VoxelShape SHAPE_U = Shapes.or(SHELL, BlockCrystalTable.box(2, 0, 2, 14, 2, 14));
    public static final VoxelShape SHAPE_D = Shapes.or(SHELL, BlockCrystalTable.box(2, 14, 2, 14, 16, 14));
    public static final VoxelShape SHAPE_N = Shapes.or(SHELL, BlockCrystalTable.box(2, 2, 14, 14, 14, 16));
    public static final VoxelShape SHAPE_S = Shapes.or(SHELL, BlockCrystalTable.box(2, 2, 0, 14, 14, 2));
    public static final VoxelShape SHAPE_E = Shapes.or(SHELL, BlockCrystalTable.box(0, 2, 2, 2, 14, 14));
    public static final VoxelShape SHAPE_W = Shapes.or(SHELL, BlockCrystalTable.box(14, 2, 2, 16, 14, 14));

    /**
     * The light formula uses integer division. For example, VALUE 32 gives 15 * 32 / 64 = 7 (7.5
     * truncated), and 64 gives 15.
     */
    public BlockCrystalTable() {
        // light level scales with the stored value (0..64 -> 0..15)
        this(getBuilder().lightLevel(i -> 15 * i.getValue(VALUE) / 64));
    }

    /**
     * The default state has its plate below and VALUE 0, so it starts unlit.
     */
    public BlockCrystalTable(final Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(VALUE, 0));
    }

    /**
     * The switch covers all six directions; the default branch returns the bare shell.
     */
    public static VoxelShape getVoxelShape(final BlockState blockState) {
        return switch (blockState.getValue(FACING)) {
            case UP -> SHAPE_U;
            case DOWN -> SHAPE_D;
            case NORTH -> SHAPE_N;
            case SOUTH -> SHAPE_S;
            case WEST -> SHAPE_W;
            case EAST -> SHAPE_E;
            default -> SHELL;
        };
    }

    /**
     * Only a main-hand click on a crystal table block entity is handled here. Every case that does
     * not return earlier, including an empty-handed click with nothing to drop or an item the
     * table rejects, passes to the default block interaction.
     */
    @Override
    protected ItemInteractionResult useItemOn(final ItemStack itemStack, final BlockState blockState, final Level level, final BlockPos blockPos, final Player player, final InteractionHand hand, final BlockHitResult hitResult) {
        final BlockEntity blockEntity = level.getBlockEntity(blockPos);
        if (hand == InteractionHand.MAIN_HAND && blockEntity instanceof final TileEntityCrystalTable tileEntityCrystalTable) {
            if (itemStack.isEmpty()) {
                // dropEntity reports whether something was dropped toward the player; if nothing
                // was, the click falls through to the default interaction.
                if (TileEntityCrystalTable.dropEntity(tileEntityCrystalTable, player.position()))
                    return ItemInteractionResult.CONSUME;
            } else {
                if (ItemVial.getItemCharge(itemStack) > 0) {
                    // The vial is applied with a null player. A CONSUME result stays CONSUME, and
                    // every other result, failures included, is reported as SUCCESS.
                    final InteractionResult r = ItemVial.useOn(level, blockPos, null, itemStack);
                    if (r == InteractionResult.CONSUME) {
                        return ItemInteractionResult.CONSUME;
                    } else {
                        return ItemInteractionResult.SUCCESS;
                    }
                } else {
                    final ItemEntity e = new ItemEntity(EntityType.ITEM, level);
                    // One item is split off a copy so the held stack stays unchanged unless the
                    // table accepts it. For example, a stack of 5 becomes 4 only if addEntity
                    // returns true.
                    e.setItem(itemStack.copy().split(1));
                    if (tileEntityCrystalTable.addEntity(e)) {
                        itemStack.shrink(1);
                        return ItemInteractionResult.CONSUME;
                    }
                }
            }
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public void onRemove(final BlockState oldBlockState, final Level level, final BlockPos blockPos, final BlockState blockState, final boolean isMoving) {
        // Only a change to a different block drops the contents; a state change such as a new
        // VALUE keeps the same block and keeps them.
        if (!oldBlockState.is(blockState.getBlock())) {
            final BlockEntity blockEntity = level.getBlockEntity(blockPos);
            if (blockEntity instanceof final TileEntityCrystalTable tileEntityCrystalTable) {
                tileEntityCrystalTable.dropEntities();
            }
        }
        // The drop happens before super, which removes the block entity, so the contents are still
        // reachable when they are dropped.
        super.onRemove(oldBlockState, level, blockPos, blockState, isMoving);
    }

    @Override
    public VoxelShape getShape(final BlockState blockState, final BlockGetter blockGetter, final BlockPos blockPos, final CollisionContext collisionContext) {
        return getVoxelShape(blockState);
    }

    @Override
    public String getDescriptionId() {
        return "corail_dt.block.crystal_table";
    }

    /**
     * Off-hand placement is refused by returning null. Otherwise each looking direction is tried
     * from most to least aligned, and the block faces its opposite. For example, looking down
     * gives FACING UP, which puts the plate on the floor. If no direction can survive, placement
     * is refused.
     */
    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        if (context.getHand() != InteractionHand.MAIN_HAND) {
            return null;
        }
        BlockState blockState = defaultBlockState();
        final Direction[] directions = context.getNearestLookingDirections();
        for (Direction direction : directions) {
            blockState = blockState.setValue(FACING, direction.getOpposite());
            if (blockState.canSurvive(context.getLevel(), context.getClickedPos()))
                return blockState;
        }
        return null;
    }

    /**
     * BaseEntityBlock renders nothing by default; MODEL makes the baked block model show.
     */
    @Override
    public RenderShape getRenderShape(final BlockState blockState) {
        return RenderShape.MODEL;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> pBuilder) {
        // Both properties must be declared here; otherwise setting them in the constructor would
        // throw.
        pBuilder.add(FACING, VALUE);
    }

    @Override
    public BlockEntity newBlockEntity(final BlockPos blockPos, final BlockState blockState) {
        return new TileEntityCrystalTable(blockPos, blockState);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(final Level level, final BlockState blockState, final BlockEntityType<T> blockEntityType) {
        // Client and server each get their own tick method. createTickerHelper returns null when
        // the requested type is not the crystal table type.
        return createTickerHelper(blockEntityType, ModTileEntityTypes.CRYSTAL_TABLE.get(), level.isClientSide ? ((pLevel, pPos, pState, pBlockEntity) -> pBlockEntity.tickClient()) : ((pLevel, pPos, pState, pBlockEntity) -> pBlockEntity.tickServer()));
    }

    public static Properties getBuilder() {
        // noOcclusion keeps neighboring faces rendered, since the block does not fill its space.
        return Properties.of().mapColor(MapColor.QUARTZ).sound(SoundType.GLASS).strength(.8f).noOcclusion();
    }
}
