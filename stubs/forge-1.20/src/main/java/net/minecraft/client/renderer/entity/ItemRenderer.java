// Stand-in for Minecraft's ItemRenderer (members widened as Forge's access transformer does): draws nothing here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * Ignores isItem and foil and gives the plain buffer; Minecraft layers a glint buffer on when
     * foil is true.
     */
    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean foil) {
        return buffers.m_6299_(type);
    }

    public void m_115189_(BakedModel model, ItemStack stack, int light, int overlay, PoseStack poseStack, VertexConsumer consumer) {
    }

    public BakedModel m_174264_(ItemStack stack, Level level, Entity entity, int seed) {
        return new BakedModel() {
        };
    }
}
