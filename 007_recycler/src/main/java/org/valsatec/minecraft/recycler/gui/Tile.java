/*
 * Describes one rectangle of a GUI texture sheet, its source origin and size, plus a fixed
 * destination offset, and blits it onto a screen. renderBG places it relative to the Gui's origin
 * and render uses the coordinates it is given. The renderFGPart methods draw a slice proportional
 * to a value for gauges and bars, without adding the screen origin. The texture is optional;
 * without one, whatever texture is currently bound is drawn from.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Tile {
    /**
     * The s_ fields locate the rectangle in the texture, and the d_ fields offset where it is
     * drawn.
     */
    private final int s_x;
    private final int s_y;
    private final int s_w;
    private final int s_h;
    private final int d_x;
    private final int d_y;

    private ResourceLocation texture;

    public Tile(int s_x, int s_y, int s_w, int s_h) {
        this(s_x, s_y, s_w, s_h, 0, 0);
    }

    public Tile(int s_x, int s_y, int s_w, int s_h, int d_x, int d_y) {
        this.s_x = s_x;
        this.s_y = s_y;
        this.s_w = s_w;
        this.s_h = s_h;
        this.d_x = d_x;
        this.d_y = d_y;
    }

    public int getDX() {
        return d_x;
    }

    public int getDY() {
        return d_y;
    }

    public int getSX() {
        return s_x;
    }

    public int getSY() {
        return s_y;
    }

    public int getW() {
        return s_w;
    }

    public int getH() {
        return s_h;
    }

    public ResourceLocation getTexture() {
        return texture;
    }

    /**
     * Changes this tile in place and returns it for chaining, so every holder of this tile sees
     * the new texture.
     */
    public Tile bind(ResourceLocation texture) {
        this.texture = texture;
        return this;
    }

    /**
     * Returns a copy with the same source rectangle and texture at a new offset, leaving this tile
     * unchanged.
     */
    public Tile offset(int x, int y) {
        return new Tile(s_x, s_y, s_w, s_h, x, y).bind(texture);
    }

    private void render(Screen screen, MatrixStack ms, int x, int y, int u_x, int u_y, int u_w, int u_h) {
        if (texture != null) screen.getMinecraft().func_110434_K().func_110577_a(texture);
        screen.func_238474_b_(ms, x, y, u_x, u_y, u_w, u_h);
    }

    public void render(Gui<?> screen, MatrixStack ms, int x, int y) {
        render(screen, ms, x, y, 0, 0);
    }

    public void render(Gui<?> screen, MatrixStack ms, int x, int y, int o_x, int o_y) {
        render(screen, ms, x + d_x, y + d_y, s_x + o_x, s_y + o_y, s_w, s_h);
    }

    public void renderBG(Gui<?> screen, MatrixStack ms) {
        renderBG(screen, ms, 0, 0);
    }

    public void renderBG(Gui<?> screen, MatrixStack ms, int x, int y) {
        renderBG(screen, ms, x, y, 0, 0);
    }

    public void renderBG(Gui<?> screen, MatrixStack ms, int x, int y, int o_x, int o_y) {
        // Destination is the screen origin plus the caller's position plus the tile's offset. o_x
        // and o_y shift only the source rectangle.
        render(screen, ms, screen.getX() + x + d_x, screen.getY() + y + d_y, s_x + o_x, s_y + o_y, s_w, s_h);
    }

    /**
     * Fills from the bottom: the last filledH source rows go to the matching destination rows, so
     * the bar grows upward. For example, s_h 14, value 7 and max 14 give 8 rows, and value 0 still
     * draws 1 row.
     */
    public void renderFGPartVD(Screen screen, MatrixStack ms, int value, int valueMax) {
        int filledH = 1 + s_h * value / valueMax;
        render(screen, ms, d_x, d_y + s_h - filledH, s_x, s_y + s_h - filledH, s_w, filledH);
    }

    public void renderFGPartHL(Screen screen, MatrixStack ms, int value, int valueMax) {
        // Keeps the leftmost filledW columns so the bar grows rightward, with the same integer
        // rounding and one-pixel minimum.
        int filledW = 1 + s_w * value / valueMax;
        render(screen, ms, d_x, d_y, s_x, s_y, filledW, s_h);
    }

    @Override
    public String toString() {
        // Reports only the source rectangle; the offset and texture are left out.
        return new ToStringBuilder(this)
                .append("s_x", s_x)
                .append("s_y", s_y)
                .append("s_w", s_w)
                .append("s_h", s_h)
                .toString();
    }
}
