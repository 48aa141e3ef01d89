/*
 * Draws a moving BlockEntityTransformer on the client. Entities marked as head are skipped. The
 * rest shift the pose by the motion's translation or quarter-turn rotation, scaled by the
 * tick-interpolated progress, then draw the carried block state and, if one is held, the carried
 * block entity through its own renderer. transform picks the movement from the action, translate
 * and rotate apply it, and renderBlock emits the block model into the buffer. All drawing sits
 * between paired ModelBlockRenderer calls and a pose save and restore, so the offset does not
 * reach later rendering.
 */
package org.valsatec.minecraft.platform.block.util;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Objects;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.model.data.ModelData;

@OnlyIn(Dist.CLIENT)
public class BlockEntityTransformerRenderer implements BlockEntityRenderer<BlockEntityTransformer> {

    private final BlockEntityRenderDispatcher blockEntiryRenderer;
    private final BlockRenderDispatcher blockRenderer;

    public BlockEntityTransformerRenderer(BlockEntityRendererProvider.Context context) {
        this.blockEntiryRenderer = context.m_173581_();
        this.blockRenderer = context.m_173584_();
    }

    @Override
    public void m_6922_(BlockEntityTransformer blockEntity, float pPartialTicks, PoseStack ps, MultiBufferSource pBuffer, int pPackedLight, int pPackedOverlay) {
        if (blockEntity.isHead()) {
            return;
        }
        Level level = blockEntity.m_58904_();
        // Without a level there is no random source or block context for the model, so nothing is
        // drawn.
        if (level != null) {
            ModelBlockRenderer.m_111000_();
            ps.m_85836_();
            BlockEntityUtils.Motion motion = blockEntity.getMotion();
            // The transform is applied before either draw, so the block and its carried entity
            // move together.
            transform(blockEntity.getAction(), blockEntity.getMotion(), ps, blockEntity.getProgress(pPartialTicks));
            renderBlock(motion.blockPos, motion.blockState, ps, pBuffer, level, false, pPackedOverlay);
            // The carried entity's renderer gets the same partial ticks, light and overlay and
            // draws in the already shifted pose; an entity with no renderer is simply skipped.
            if (blockEntity.getBlockEntity() != null) {
                BlockEntityRenderer<BlockEntity> renderer = blockEntiryRenderer.m_112265_(blockEntity.getBlockEntity());
                if (renderer != null) {
                    renderer.m_6922_(blockEntity.getBlockEntity(), pPartialTicks, ps, pBuffer, pPackedLight, pPackedOverlay);
                }
            }
            ps.m_85849_();
            ModelBlockRenderer.m_111077_();
        }
    }

    private static void transform(BlockEntityUtils.EntityType action, BlockEntityUtils.Motion motion, PoseStack ps, float progress) {
        // Only the two control actions and the two rotor actions move anything; any other action
        // leaves the pose untouched, and for these four the matching motion fields must be set or
        // requireNonNull throws.
        switch (action) {
            case CONTROL, CONTROL_END -> translate(ps, Objects.requireNonNull(motion.direction), progress);
            case ROTOR, ROTOR_END -> rotate(ps, Objects.requireNonNull(motion.rotation), Objects.requireNonNull(motion.blockPos).m_121996_(motion.rotationPivot), progress);
        }
    }

    private static void translate(PoseStack ps, Direction direction, float progress) {
        // Each direction component is multiplied by progress, so a component of 1 at progress 0.25
        // moves a quarter block along that axis.
        ps.m_252880_(direction.m_122429_() * progress, direction.m_122430_() * progress, direction.m_122431_() * progress);
    }

    private static void rotate(PoseStack ps, Rotation rotation, BlockPos blockPos, float progress) {
        // Moves to the pivot, offset by half a block in x and z, turns, then moves back, so the
        // block swings around the pivot instead of its own corner; the offset is derived from the
        // motion's block position and rotationPivot.
        ps.m_85837_(-blockPos.m_123341_() + 0.5d, -blockPos.m_123342_(), -blockPos.m_123343_() + 0.5d);
        // A quarter turn (pi/2 radians) scaled by progress, negative for CLOCKWISE_90: clockwise
        // at progress 0.5 gives about -0.785 radians.
        ps.m_252781_(Axis.f_252436_.m_252961_(rotation == Rotation.CLOCKWISE_90 ? (-1.570796327f) * progress : (1.570796327f) * progress));
        ps.m_85837_(blockPos.m_123341_() - 0.5d, blockPos.m_123342_(), blockPos.m_123343_() - 0.5d);
    }

    private void renderBlock(BlockPos blockPos, BlockState blockState, PoseStack poseStack, MultiBufferSource multiBufferSource, Level level, boolean checkSides, int packedOverlay) {
        RenderType renderType = ItemBlockRenderTypes.m_109293_(blockState);
        VertexConsumer vertexConsumer = multiBufferSource.m_6299_(renderType);
        // The caller always passes false for side checking, and the level's random source and
        // empty model data are passed through for the model.
        blockRenderer.renderBatched(blockState, blockPos, level, poseStack, vertexConsumer, checkSides, level.f_46441_, ModelData.EMPTY, renderType);
    }

    @Override
    public int m_142163_() {
        return 68;
    }
}
