// Stand-in for Minecraft's RenderType: a named way of drawing.
package net.minecraft.client.renderer;

public record RenderType(String name) {
}
