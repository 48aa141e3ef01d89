// Stand-in for Minecraft's FontRenderer: six pixels a character, nothing drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.util.text.ITextComponent;

public class FontRenderer {
    /**
     * Six per character here; the game sums each glyph's real width.
     */
    public int func_78256_a(String text) {
        return text.length() * 6;
    }

    public int func_238421_b_(MatrixStack ms, String text, float x, float y, int color) {
        return (int) x + func_78256_a(text);
    }

    public int func_243246_a(MatrixStack ms, ITextComponent text, float x, float y, int color) {
        return (int) x + func_78256_a(text.getString());
    }
}
