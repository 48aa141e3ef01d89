/*
 * Draws a crystal table's client-side orb list on each render call. Each orb is handed to the
 * client's entity render manager at its stored block-local position, using the render call's
 * matrix stack, buffer, light and partial tick.
 */
package org.valsatec.minecraft.recycler.tileentity;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TileEntityCrystalTableRenderer extends TileEntityRenderer<TileEntityCrystalTable> {
    public TileEntityCrystalTableRenderer(TileEntityRendererDispatcher rendererDispatcherIn) {
        super(rendererDispatcherIn);
    }

    @Override
    public void func_225616_a_(
        TileEntityCrystalTable tileEntityIn, float partialTicks, MatrixStack matrixStackIn,
        IRenderTypeBuffer bufferIn, int combinedLightIn, int combinedOverlayIn
    ) {
        List<? extends Entity> entities = tileEntityIn.getCachedEntities();
        // A null list means there is nothing to draw, so the call returns before the render
        // manager is fetched.
        if (entities == null) {
            return;
        }
        EntityRendererManager renderManager = Minecraft.func_71410_x().func_175598_ae();
        // Positions are block-local, matching the bounds from readShape, and y is lowered by 0.175
        // so the orb sprite sits lower than its tracked point; yaw is fixed at 0.
        entities.forEach(entity -> renderManager.func_229084_a_(
            entity, entity.field_70169_q, entity.field_70167_r - 0.175, entity.field_70166_s, 0f,
            partialTicks, matrixStackIn, bufferIn, combinedLightIn
        ));
    }
}
