// Stand-in for Minecraft's entity render dispatcher: draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public Object getItemInHandRenderer() {
        // Always null here, unlike Minecraft.
        return null;
    }

    /**
     * Empty here, so nothing is drawn, unlike Minecraft.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
