// Stand-in for Minecraft's Sheets: the render types of texture sheets.
package net.minecraft.client.renderer;

public class Sheets {
    public static RenderType m_110792_() {
        return new RenderType("cutout_block_sheet");
    }
}
