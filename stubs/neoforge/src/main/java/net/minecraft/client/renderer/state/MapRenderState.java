// Stand-in for Minecraft's MapRenderState: what a map renderer draws.
package net.minecraft.client.renderer.state;

public class MapRenderState {
}
