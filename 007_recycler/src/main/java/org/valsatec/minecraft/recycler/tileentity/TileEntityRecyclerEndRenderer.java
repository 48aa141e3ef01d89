// Renderer of the ender recycler: the block model shows it, nothing more is drawn.
package org.valsatec.minecraft.recycler.tileentity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Marked client-only, so this class may only be referenced from client-side setup.
 */
@OnlyIn(Dist.CLIENT)
public class TileEntityRecyclerEndRenderer extends TileEntityRenderer<TileEntityRecyclerEnd> {
    public TileEntityRecyclerEndRenderer(TileEntityRendererDispatcher rendererDispatcherIn) {
        super(rendererDispatcherIn);
    }

    /**
     * The empty body ignores every argument and draws nothing into the matrix stack or buffer. It
     * is called for each ender recycler without adding any cost beyond the call.
     */
    @Override
    public void func_225616_a_(TileEntityRecyclerEnd tileEntityIn, float partialTicks, MatrixStack matrixStackIn,
            IRenderTypeBuffer bufferIn, int combinedLightIn, int combinedOverlayIn) {
    }
}
