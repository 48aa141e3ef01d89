// Stand-in for Minecraft's RenderPipelines: the members this project calls.
package net.minecraft.client.renderer;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");

    /** A way of drawing: nothing is drawn here. */
    public record RenderPipeline(String name) {
    }
}
