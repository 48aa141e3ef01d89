/*
 * Occupies a position while a block is carried from one place to another, handing nearly all of
 * its behaviour to the BlockEntityTransformer at the same position. A player's interaction is
 * queued on this transformer or on the one behind it, depending on how far the motion has got, and
 * is replayed when the motion completes. The three shape overrides ask the transformer for shape
 * types 0, 1 and 2 and fall back to Shapes.m_83040_() when none is present. Replacing this block
 * with a different block finishes the motion, and ticking runs BlockEntityTransformer::tick.
 */
package org.valsatec.minecraft.platform.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.valsatec.minecraft.platform.ModLoader;
import org.valsatec.minecraft.platform.block.util.BlockEntityTransformer;
import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;

public class BlockTransformer extends BaseEntityBlock {
    /**
     * Reuses the direction property of PistonHeadBlock; it is registered in m_7926_ and set to
     * NORTH by default in the constructor.
     */
    public static final DirectionProperty FACING = PistonHeadBlock.f_52588_;

    public BlockTransformer() {
        super(getProperties());
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    /**
     * Routes a click to the transformer that will end up holding the target. Below half progress,
     * a non-head queues the click on itself, aimed at motion.movedPos. Above half, or for a head,
     * the transformer one step against the motion direction takes the original hit. Example:
     * progress 0.25 on a non-head uses this entity, and 0.75 uses the neighbour behind. At exactly
     * 0.5 on a non-head neither branch runs, and a refused addUse falls through to PASS.
     */
    @Override
    public InteractionResult m_6227_(BlockState blockState, Level level, BlockPos blockPos, Player player, InteractionHand interactionHand, BlockHitResult blockHitResult) {
        if (level.f_46443_) {
        }
        BlockEntity entity = level.m_7702_(blockPos);
        if (entity instanceof BlockEntityTransformer transformer) {
            // A transformer with no direction has nowhere to redirect to, so the click is passed
            // on.
            if (transformer.getMotion().direction == null) {
                return InteractionResult.PASS;
            }
            float p = transformer.getProgress();
            ModLoader.LOGGER.debug("add action p={}", p);

            if (p < 0.5 && !transformer.isHead()) {
                ModLoader.LOGGER.debug("adjust hr ->> {}", transformer.getMotion().movedPos);
                // Rebuilds the hit with its first two values kept, its block position swapped for
                // movedPos and the final flag false, so the replayed use lands on the block where
                // it will stop.
                blockHitResult = new BlockHitResult(
                        blockHitResult.m_82450_(),
                        blockHitResult.m_82434_(),
                        transformer.getMotion().movedPos,
                        false
                );
                if (transformer.addUse(player, interactionHand, blockHitResult)) {
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }
            if (p > 0.5 || transformer.isHead()) {
                ModLoader.LOGGER.debug("adjust hr <<- {}", transformer.getMotion().movedPos);
                // The neighbour against the motion direction receives the hit unchanged.
                entity = level.m_7702_(blockPos.m_121945_(transformer.getMotion().direction.m_122424_()));
                if (entity instanceof BlockEntityTransformer transformer1
                        && transformer1.addUse(player, interactionHand, blockHitResult)) {
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }
        }

        return InteractionResult.PASS;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
        return null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState blockState, BlockEntityType<T> blockEntityType) {
        return m_152132_(blockEntityType, ModBlockEntityTypes.TRANSFORMER.get(), BlockEntityTransformer::tick);
    }

    /**
     * Runs only when the state is replaced by a different block, so changes among this block's own
     * states leave the motion running; the transformer is completed before the parent handling
     * runs.
     */
    @Override
    public void m_6810_(BlockState blockState, Level level, BlockPos blockPos, BlockState newState, boolean isMoving) {
        if (!blockState.m_60713_(newState.m_60734_())) {
            BlockEntity blockentity = level.m_7702_(blockPos);
            if (blockentity instanceof BlockEntityTransformer transformer) {
                ModLoader.LOGGER.debug("complete on remove: {} {}, moving={}"
                        , transformer.getMotion().blockPos
                        , transformer.getMotion().blockState
                        , isMoving);
                transformer.complete();
            }
        }
        super.m_6810_(blockState, level, blockPos, newState, isMoving);
    }

    /**
     * Type 0, which BlockEntityTransformer fills only for levers and buttons; the next two
     * overrides use types 1 and 2.
     */
    @Override
    public VoxelShape m_5940_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof BlockEntityTransformer transformer) {
            return transformer.getShape(pLevel, pPos, 0);
        }
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState pState, BlockGetter pLevel, BlockPos pPos, CollisionContext pContext) {
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof BlockEntityTransformer transformer) {
            return transformer.getShape(pLevel, pPos, 1);
        }
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_6079_(BlockState pState, BlockGetter pLevel, BlockPos pPos) {
        BlockEntity blockEntity = pLevel.m_7702_(pPos);
        if (blockEntity instanceof BlockEntityTransformer transformer) {
            return transformer.getShape(pLevel, pPos, 2);
        }
        return Shapes.m_83040_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    /**
     * Static because the constructor needs it before the object exists; strength is -1, and both
     * installed predicates use never, which is false for every position.
     */
    public static BlockBehaviour.Properties getProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_60978_(-1.0f)
                .m_60988_()
                .m_222994_()
                .m_60955_()
                .m_60924_(BlockTransformer::never)
                .m_60960_(BlockTransformer::never)
                ;
    }

    public static boolean never(BlockState pState, BlockGetter pBlockGetter, BlockPos pPos) {
        return false;
    }

    public static boolean whole(BlockState pState, BlockGetter pBlockGetter, BlockPos pPos) {
        return true;
    }

}
