// Stand-in for Minecraft's LivingEntityRenderState: the members this project calls.
package net.minecraft.client.renderer.entity.state;

/**
 * Extends nothing here, while Minecraft's extends EntityRenderState.
 */
public class LivingEntityRenderState {
}
