// Stand-in for Minecraft's ModelBlockRenderer: its per-frame cache does nothing here.
package net.minecraft.client.renderer.block;

public class ModelBlockRenderer {
    public static void m_111000_() {
    }

    public static void m_111077_() {
    }
}
