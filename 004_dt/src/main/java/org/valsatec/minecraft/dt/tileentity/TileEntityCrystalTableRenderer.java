/*
 * Draws the entities held by a crystal table at their stored block-local positions each frame. It
 * reads the table's live list and hands each entity to the game's entity render dispatcher with
 * yaw 0, using the pose stack the block entity renderer receives, so coordinates are offsets from
 * the block's origin.
 */
package org.valsatec.minecraft.dt.tileentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class TileEntityCrystalTableRenderer implements BlockEntityRenderer<TileEntityCrystalTable> {
	
	private ItemEntityRenderer itemEntityRenderer;
	
	/**
	 * Builds an entity renderer context from the client instance and the block renderer context.
	 */
	public TileEntityCrystalTableRenderer(BlockEntityRendererProvider.Context context) {
		final Minecraft minecraft = Minecraft.getInstance();
		EntityRendererProvider.Context entityContext = new EntityRendererProvider.Context(
				minecraft.getEntityRenderDispatcher(),
				minecraft.getItemRenderer(),
				minecraft.getBlockRenderer(),
				minecraft.getEntityRenderDispatcher().getItemInHandRenderer(),
				minecraft.getResourceManager(),
				context.getModelSet(),
				context.getFont());
		itemEntityRenderer = new ItemEntityRenderer(entityContext);
	}
	
	@Override
	public void render(final TileEntityCrystalTable tileEntityIn, final float partialTicks, final PoseStack matrixStackIn, final MultiBufferSource bufferIn, final int combinedLightIn, final int combinedOverlayIn) {
		final List<? extends Entity> entities = tileEntityIn.getEntities();
		if (entities == null) {
			return;
		}
		final EntityRenderDispatcher renderManager = Minecraft.getInstance().getEntityRenderDispatcher();
		entities.forEach(entity -> {
			// Orbs keep their place in xo/yo/zo, set by the table's client tick, rather than in
			// their position; they are drawn 0.175 lower.
			if (entity instanceof ExperienceOrb) {
				renderManager.render(entity, entity.xo, entity.yo - 0.175F, entity.zo, 0F, partialTicks, matrixStackIn, bufferIn, combinedLightIn);
				return;
			}
			// Other entities use their real position, set at the shell centre by addEntity, drawn
			// 0.25 lower.
			final double y = entity.getY();
			renderManager.render(entity, entity.getX(), y - 0.25F, entity.getZ(), 0F, partialTicks, matrixStackIn, bufferIn, combinedLightIn);
		});
	}
}
