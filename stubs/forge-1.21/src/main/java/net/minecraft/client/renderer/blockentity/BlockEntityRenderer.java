// Stand-in for Minecraft's block entity renderer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Lacks Minecraft's default view-distance and off-screen methods.
 */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T entity, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light, int overlay);
}
