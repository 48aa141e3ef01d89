// Stand-in for Minecraft's EntityRenderer: turns an entity into a render state; nothing is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    private final java.util.function.Supplier<S> stateFactory;

    public EntityRenderer(java.util.function.Supplier<S> stateFactory) {
        this.stateFactory = stateFactory;
    }

    public S createRenderState(T entity, float partialTick) {
        // A fresh state with nothing copied from the entity; Minecraft extracts the entity into
        // it.
        return stateFactory.get();
    }
}
