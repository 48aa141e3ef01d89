// Stand-in for Minecraft's HumanoidRenderState: the members this project calls.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
}
