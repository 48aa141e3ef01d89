// Stand-in for Minecraft's item entity renderer: draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer {
    public ItemEntityRenderer(EntityRendererProvider.Context context) {
    }

    /**
     * Empty here, so nothing is drawn, unlike Minecraft's renderer.
     */
    public void render(ItemEntity entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
