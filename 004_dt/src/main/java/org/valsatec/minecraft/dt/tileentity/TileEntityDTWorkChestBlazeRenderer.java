/*
 * Client-only renderer that draws one flat, coloured square across the top of the block in the
 * END_SPACE render type. Each frame, a new dim colour is drawn from a shared random generator, so
 * the square flickers from frame to frame.
 */
package org.valsatec.minecraft.dt.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class TileEntityDTWorkChestBlazeRenderer implements BlockEntityRenderer<TileEntityDTWorkChestBlaze>
{
    private static final RenderType END_SPACE = RenderType.m_173239_();
    /**
     * The seed is fixed, but this single static generator is advanced on every render of every
     * such block, so colours are not repeated per block.
     */
    private static final Random RANDOM = new Random(31100L);

    public TileEntityDTWorkChestBlazeRenderer(BlockEntityRendererProvider.Context context) {
    }

    public void m_6922_(TileEntityDTWorkChestBlaze tileEntityIn, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int combinedLightIn, int combinedOverlayIn) {
        Matrix4f matrix4f = matrixStackIn.m_85850_().m_252922_();
        // The offset 0.99 places the square just below the block's top face, and a brightness of
        // 0.15 keeps it dark.
        this.renderCube(tileEntityIn, 0.99F, 0.15F, matrix4f, bufferIn.m_6299_(END_SPACE));
    }

    private void renderCube(TileEntityDTWorkChestBlaze tileEntityIn, float offset, float brightness, Matrix4f matrixIn, VertexConsumer builder) {
        // Worked example: with brightness 0.15 and a draw of 0.5, f = (0.25 + 0.1) * 0.15 =
        // 0.0525. The green and blue bases start higher, at 0.4 and 0.5, so the colour leans
        // toward blue-green.
        float f = (RANDOM.nextFloat() * 0.5F + 0.1F) * brightness;
        float f1 = (RANDOM.nextFloat() * 0.5F + 0.4F) * brightness;
        float f2 = (RANDOM.nextFloat() * 0.5F + 0.5F) * brightness;
        // With these arguments the four corners are (0, .99, 1), (1, .99, 1), (1, .99, 0) and (0,
        // .99, 0), which gives a level unit square.
        this.renderFace(tileEntityIn, matrixIn, builder, 0.0F, 1.0F, offset, offset, 1.0F, 1.0F, 0.0F, 0.0F, f, f1, f2);
    }

    private void renderFace(TileEntityDTWorkChestBlaze tileEntityIn, Matrix4f matrix, VertexConsumer builder, float doubleMinX, float doubleMaxX, float minY, float maxY, float minZ, float z1, float z2, float z3, float red, float green, float blue) {
        // Each corner gets the same colour at full alpha. The four calls must stay in this winding
        // order so that they form one quad.
        builder.m_252986_(matrix, doubleMinX, minY, minZ).m_85950_(red, green, blue, 1.0F).m_5752_();
        builder.m_252986_(matrix, doubleMaxX, minY, z1).m_85950_(red, green, blue, 1.0F).m_5752_();
        builder.m_252986_(matrix, doubleMaxX, maxY, z2).m_85950_(red, green, blue, 1.0F).m_5752_();
        builder.m_252986_(matrix, doubleMinX, maxY, z3).m_85950_(red, green, blue, 1.0F).m_5752_();
    }

}
