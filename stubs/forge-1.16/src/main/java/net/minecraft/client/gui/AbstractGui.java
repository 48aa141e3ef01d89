// Stand-in for Minecraft's AbstractGui (drawing does nothing).
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

public abstract class AbstractGui {
    /**
     * Empty here; the game draws texture, text and filled rectangles.
     */
    public void func_238474_b_(MatrixStack ms, int x, int y, int u, int v, int width, int height) {
    }

    public static void func_238472_a_(MatrixStack ms, FontRenderer font, ITextComponent text, int x, int y, int color) {
    }

    public static void func_238467_a_(MatrixStack ms, int x1, int y1, int x2, int y2, int color) {
    }
}
