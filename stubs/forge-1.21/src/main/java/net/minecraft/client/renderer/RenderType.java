// Stand-in for Minecraft's render types.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType END_PORTAL = new RenderType();

    public static RenderType endPortal() {
        return END_PORTAL;
    }
}
