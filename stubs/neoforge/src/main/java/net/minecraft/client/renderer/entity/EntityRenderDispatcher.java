// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Hands every entity one shared plain renderer, unlike Minecraft's per-type renderers.
 */
public class EntityRenderDispatcher {
    private final EntityRenderer<Entity, EntityRenderState> renderer = new EntityRenderer<>(EntityRenderState::new);

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) renderer;
    }
}
