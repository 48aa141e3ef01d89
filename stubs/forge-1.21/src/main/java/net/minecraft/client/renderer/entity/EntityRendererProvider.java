// Stand-in for Minecraft's entity renderer factory context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

/**
 * Has no create method here; Minecraft's provider is a factory that takes this context.
 */
public interface EntityRendererProvider {
    record Context(EntityRenderDispatcher entityRenderDispatcher, Object itemRenderer, Object blockRenderer, Object itemInHandRenderer,
                   Object resourceManager, Object modelSet, Font font) {
    }
}
