/*
 * Draws one flat square with the end-portal render type for each TileEntityDTBase it renders. The
 * square is placed in the block's local coordinates, taken from the top of the pose stack.
 */
package org.valsatec.minecraft.dt.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.joml.Matrix4f;

public class TileEntityDTWorkChestFlameRenderer implements BlockEntityRenderer<TileEntityDTBase> {

    /**
     * One generator with a fixed seed is shared by every render call, so each call continues the
     * same sequence.
     */
    private static final Random RANDOM = new Random(31100L);

    public TileEntityDTWorkChestFlameRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(TileEntityDTBase tileEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        renderCube(poseStack.last().pose(), bufferSource.getBuffer(RenderType.endPortal()));
    }

    private void renderCube(Matrix4f matrixIn, VertexConsumer builder) {
        // A height of 0.99 puts the square just below the block's top face, which lies at 1.
        float offset = 0.99F;
        float brightness = 0.15F;
        float r = (RANDOM.nextFloat() * 0.5F + 0.1F) * brightness;
        float g = (RANDOM.nextFloat() * 0.5F + 0.4F) * brightness;
        float b = (RANDOM.nextFloat() * 0.5F + 0.5F) * brightness;
        // Traced through renderFace, the corners are (0,0.99,1), (1,0.99,1), (1,0.99,0) and
        // (0,0.99,0): a horizontal square covering the whole block.
        renderFace(matrixIn, builder, 0F, 1F, offset, offset, 1F, 1F, 0F, 0F, r, g, b);
    }

    /**
     * Emits four corners in order; the first two share y0 and the last two share y1, while each
     * corner takes its own z, from z0 to z3.
     */
    private void renderFace(Matrix4f matrix, VertexConsumer builder, float x0, float x1, float y0, float y1, float z0, float z1, float z2, float z3, float r, float g, float b) {
        builder.addVertex(matrix, x0, y0, z0);
        builder.addVertex(matrix, x1, y0, z1);
        builder.addVertex(matrix, x1, y1, z2);
        builder.addVertex(matrix, x0, y1, z3);
    }

}
