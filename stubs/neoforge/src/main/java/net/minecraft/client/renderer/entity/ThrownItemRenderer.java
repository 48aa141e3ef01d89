// Stand-in for Minecraft's ThrownItemRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Minecraft's uses a ThrownItemRenderState holding the item.
 */
public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T, EntityRenderState> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(EntityRenderState::new);
    }
}
