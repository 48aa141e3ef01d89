/*
 * A block that attaches to a neighbour and can hold a crown item in its BlockCrownEntity. Its
 * state carries HEAD (0 for no crown, otherwise the ItemCrown id stored by setCrown) and six
 * direction flags, one of which is set at placement and read back by getConnectedDirection. Using
 * the block while it holds a crown, or replacing it with another block, drops the stored stack as
 * an item entity. A ticker hands server ticks to BlockCrownEntity.serverTick.
 */
package org.valsatec.minecraft.platform.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;

import org.valsatec.minecraft.platform.item.ItemCrown;
import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.platform.registry.ModBlocks;

public class BlockCrown extends BaseEntityBlock {

    /**
     * 0 means no crown is held; any value written must lie in the declared range 0..5.
     */
    public static final IntegerProperty HEAD = IntegerProperty.m_61631_("head", 0, 5);
    public static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final BooleanProperty EAST = BlockStateProperties.f_61369_;
    public static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final BooleanProperty WEST = BlockStateProperties.f_61371_;
    public static final BooleanProperty UP = BlockStateProperties.f_61366_;
    public static final BooleanProperty DOWN = BlockStateProperties.f_61367_;
    /**
     * Ordered like Direction.values() (DOWN, UP, NORTH, SOUTH, WEST, EAST), so
     * getConnectedDirection can index it by ordinal.
     */
    public static final BooleanProperty[] DIRECTIONS = {DOWN, UP, NORTH, SOUTH, WEST, EAST};

    /**
     * Returns the first direction whose flag is set. The default state has none, so a state
     * without a placed flag throws IllegalStateException.
     */
    public static Direction getConnectedDirection(BlockState blockState) {
        for (Direction d : Direction.values()) {
            if (blockState.m_61143_(DIRECTIONS[d.ordinal()])) {
                return d;
            }
        }
        throw new IllegalStateException();
    }

    private final String name;

    public BlockCrown(String name) {
        super(getProperties(name));
        // Default state: no crown and every flag false; m_5573_ sets exactly one flag.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(HEAD, 0).m_61124_(NORTH, false).m_61124_(SOUTH, false).m_61124_(WEST, false).m_61124_(EAST, false).m_61124_(UP, false).m_61124_(DOWN, false));
        this.name = name;
    }

    @Override
    public String m_7705_() {
        return "corail_platform.block." + name;
    }

    @Override
    public RenderShape m_7514_(BlockState blockState) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState blockState, Level level, BlockPos blockPos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Acts only while HEAD shows a crown: the stack is dropped first, then HEAD is reset to 0.
        // With HEAD 0 the result is PASS.
        if (blockState.m_61143_(HEAD) > 0) {
            dropCrown(level, blockPos);
            setHead(level, blockState, blockPos, 0);
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    /**
     * Succeeds only when the position holds a BlockCrownEntity and the stack's item is an
     * ItemCrown. HEAD is set to the crown's id before the entity takes the stack returned by
     * m_41620_(1). Otherwise it returns false and changes nothing.
     */
    public static boolean setCrown(LevelAccessor level, BlockPos blockPos, BlockState blockState, ItemStack itemStack) {
        BlockEntity blockEntity = level.m_7702_(blockPos);
        if (blockEntity instanceof BlockCrownEntity && itemStack.m_41720_() instanceof ItemCrown) {
            ItemCrown itemCrown = (ItemCrown) itemStack.m_41720_();
            BlockCrownEntity blockCrownEntity = (BlockCrownEntity) blockEntity;
            setHead(level, blockState, blockPos, itemCrown.getId());
            blockCrownEntity.setCrown(itemStack.m_41620_(1));
            return true;
        }
        return false;
    }

    /**
     * Does nothing while level.f_46443_ is set. The entity is cleared before the item entity is
     * spawned, so the block keeps an empty stack and HEAD is left to the caller.
     */
    private static void dropCrown(Level level, BlockPos blockPos) {
        if (!level.f_46443_) {
            BlockEntity blockEntity = level.m_7702_(blockPos);
            if (blockEntity instanceof BlockCrownEntity) {
                BlockCrownEntity blockCrownEntity = (BlockCrownEntity) blockEntity;
                ItemStack itemstack = blockCrownEntity.getCrown();
                if (!itemstack.m_41619_()) {
                    blockCrownEntity.m_6211_();
                    dropCrownItem(level, blockPos, itemstack.m_41777_());
                }
            }
        }
    }

    /**
     * Each offset is a random factor times 0.7 plus a margin. For a factor of 0.5, dx and dz are
     * 0.35 + 0.15 = 0.5 and dy is 0.35 + 0.06 + 0.6 = 1.01, each added to the block position's
     * coordinate.
     */
    private static void dropCrownItem(Level level, BlockPos blockPos, ItemStack itemStack) {
        float scale = 0.7F;
        double dx = (double) (level.f_46441_.m_188501_() * scale) + 0.15F;
        double dy = (double) (level.f_46441_.m_188501_() * scale) + 0.06F + 0.6D;
        double dz = (double) (level.f_46441_.m_188501_() * scale) + 0.15F;
        ItemEntity itemEntity = new ItemEntity(level, blockPos.m_123341_() + dx, blockPos.m_123342_() + dy, blockPos.m_123343_() + dz, itemStack);
        itemEntity.m_32060_();
        level.m_7967_(itemEntity);
    }

    @Override
    public void m_6810_(BlockState thisState, Level level, BlockPos thisPos, BlockState thatState, boolean move) {
        // Only a change to a different block drops the crown. setHead keeps the same block, so
        // rewriting HEAD leaves the stored stack in place.
        if (!thisState.m_60713_(thatState.m_60734_())) {
            dropCrown(level, thisPos);
            super.m_6810_(thisState, level, thisPos, thatState, move);
        }
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return !state.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public boolean m_7898_(BlockState blockState, LevelReader level, BlockPos blockPos) {
        boolean attached = canAttach(level, blockPos.m_121945_(getConnectedDirection(blockState).m_122424_()));
        System.out.println(attached + " " + blockState);
        return true;
    }

    /**
     * Only CONTROL, ROTOR, OUTLINE and CROWN blocks count, so a crown can also rest against
     * another crown.
     */
    public static boolean canAttach(BlockGetter level, BlockPos blockPos) {
        Block block = level.m_8055_(blockPos).m_60734_();
        return block == ModBlocks.CONTROL.get() || block == ModBlocks.ROTOR.get() || block == ModBlocks.OUTLINE.get() || block == ModBlocks.CROWN.get();
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockGetter level = context.m_43725_();
        Direction direction = context.m_43719_();
        BlockPos blockPos = context.m_8083_();
        // If canAttach rejects that neighbour, null is returned and no state is offered.
        if (canAttach(level, blockPos.m_121945_(direction.m_122424_()))) {
            BlockState state = this.m_49966_();
            Property<Boolean> typedProperty;
            // Maps the context direction to its flag; the default branch is never reached for the
            // six Direction values.
            switch (direction) {
                case UP:
                    typedProperty = UP;
                    break;
                case DOWN:
                    typedProperty = DOWN;
                    break;
                case EAST:
                    typedProperty = EAST;
                    break;
                case WEST:
                    typedProperty = WEST;
                    break;
                case NORTH:
                    typedProperty = NORTH;
                    break;
                case SOUTH:
                    typedProperty = SOUTH;
                    break;
                default:
                    throw new IncompatibleClassChangeError();
            }
            return state.m_61124_(typedProperty, true);
        } else {
            return null;
        }
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HEAD, NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return false;
    }

    /**
     * Shifts the four horizontal flags and keeps UP, DOWN and HEAD. Every value is read from the
     * incoming blockState, not the partly rebuilt one, so no flag is overwritten before it is
     * read. For CLOCKWISE_90, SOUTH takes the old EAST, so a crown connected EAST becomes
     * connected SOUTH. Other rotations return the state unchanged.
     */
    @Override
    public BlockState m_6843_(BlockState blockState, Rotation rotation) {
        switch (rotation) {
            case CLOCKWISE_180:
                return blockState.m_61124_(NORTH, blockState.m_61143_(SOUTH)).m_61124_(EAST, blockState.m_61143_(WEST)).m_61124_(SOUTH, blockState.m_61143_(NORTH)).m_61124_(WEST, blockState.m_61143_(EAST));
            case COUNTERCLOCKWISE_90:
                return blockState.m_61124_(NORTH, blockState.m_61143_(EAST)).m_61124_(EAST, blockState.m_61143_(SOUTH)).m_61124_(SOUTH, blockState.m_61143_(WEST)).m_61124_(WEST, blockState.m_61143_(NORTH));
            case CLOCKWISE_90:
                return blockState.m_61124_(NORTH, blockState.m_61143_(WEST)).m_61124_(EAST, blockState.m_61143_(NORTH)).m_61124_(SOUTH, blockState.m_61143_(EAST)).m_61124_(WEST, blockState.m_61143_(SOUTH));
            default:
                return blockState;
        }
    }

    /**
     * Returns 0 for any other block, so callers may pass states that are not crowns.
     */
    public static int getHead(BlockState blockState) {
        return blockState.m_60734_() == ModBlocks.CROWN.get() ? blockState.m_61143_(HEAD) : 0;
    }

    /**
     * Writes nothing unless the given state is a crown. The written state is the caller's
     * blockState with the new HEAD, passed to m_7731_ with flag 2.
     */
    public static void setHead(LevelAccessor level, BlockState blockState, BlockPos blockPos, int value) {
        if (blockState.m_60734_() == ModBlocks.CROWN.get()) {
            level.m_7731_(blockPos, blockState.m_61124_(HEAD, value), 2);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
        return new BlockCrownEntity(blockPos, blockState);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState blockState, BlockEntityType<T> entityType) {
        // No ticker while level.f_46443_ is set. Otherwise m_152132_ checks the requested type
        // against the CROWN entity type before ticks reach serverTick.
        return level.f_46443_ ? null : m_152132_(entityType, ModBlockEntityTypes.CROWN.get(), (tickLevel, tickPos, tickState, tickEntity) -> {
            BlockCrownEntity.serverTick(tickLevel, tickPos, tickState, tickEntity);
        });
    }

    /**
     * Only the name crown is accepted; any other throws IllegalArgumentException before the super
     * constructor runs.
     */
    private static BlockBehaviour.Properties getProperties(String name) {
        switch (name) {
            case "crown":
                return BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F);
            default:
                throw new IllegalArgumentException();
        }
    }
}
