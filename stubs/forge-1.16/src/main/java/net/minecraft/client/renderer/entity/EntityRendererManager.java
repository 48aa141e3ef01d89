// Stand-in for Minecraft's EntityRendererManager (nothing is drawn).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.entity.Entity;

public class EntityRendererManager {
    /**
     * Draws nothing, whereas Minecraft renders the entity here.
     */
    public <E extends Entity> void func_229084_a_(E entity, double x, double y, double z, float yaw, float partialTicks, MatrixStack ms, IRenderTypeBuffer buffer, int light) {
    }
}
