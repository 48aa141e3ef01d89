/*
 * Describes one rectangle of a GUI texture, given as a source corner and size plus a drawing
 * offset, and draws it with GuiGraphics.blit using the texture set by bind. Every public draw
 * method reduces to the protected seven-argument render, so overriding that one method changes
 * them all. offset returns a shifted copy that keeps the binding.
 */
package org.valsatec.minecraft.dt.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Tile {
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

    public Tile bind(ResourceLocation texture) {
        this.texture = texture;
        return this;
    }

    public Tile offset(int x, int y) {
        return new Tile(s_x, s_y, s_w, s_h, d_x + x, d_y + y).bind(texture);
    }

    protected void render(GuiGraphics gg, int x, int y, int u_x, int u_y, int u_w, int u_h) {
        gg.blit(texture, x, y, u_x, u_y, u_w, u_h);
    }

    public void render(GuiGraphics gg, int x, int y) {
        render(gg, x, y, 0, 0);
    }

    /**
     * o_x and o_y shift only the source region, while d_x and d_y shift only the screen position.
     */
    public void render(GuiGraphics gg, int x, int y, int o_x, int o_y) {
        render(gg, x + d_x, y + d_y, s_x + o_x, s_y + o_y, s_w, s_h);
    }

    public void renderBG(Gui<?> screen, GuiGraphics gg) {
        renderBG(screen, gg, 0, 0);
    }

    public void renderBG(Gui<?> screen, GuiGraphics gg, int x, int y) {
        renderBG(screen, gg, x, y, 0, 0);
    }

    /**
     * Adds the screen's corner, so x and y are relative to the GUI rather than the window.
     */
    public void renderBG(Gui<?> screen, GuiGraphics gg, int x, int y, int o_x, int o_y) {
        render(gg, screen.getX() + x + d_x, screen.getY() + y + d_y, s_x + o_x, s_y + o_y, s_w, s_h);
    }

    /**
     * Draws the bottom k rows. With s_h 14, value 5 and valueMax 10, k is 1 + 70 / 10 = 8.
     * valueMax must not be 0, and d_x, d_y are used without any screen origin.
     */
    public void renderFGPartVD(GuiGraphics gg, int value, int valueMax) {
        int k = 1 + s_h * value / valueMax;
        render(gg, d_x, d_y + s_h - k, s_x, s_y + s_h - k, s_w, k);
    }

    /**
     * Uses the same k but draws the top rows, so the fill grows downward.
     */
    public void renderFGPartVU(GuiGraphics gg, int value, int valueMax) {
        int k = 1 + s_h * value / valueMax;
        render(gg, d_x, d_y, s_x, s_y, s_w, k);
    }

    /**
     * Applies the same rule to width, filling rightward from the left edge.
     */
    public void renderFGPartHL(GuiGraphics gg, int value, int valueMax) {
        int k = 1 + s_w * value / valueMax;
        render(gg, d_x, d_y, s_x, s_y, k, s_h);
    }

    /**
     * The strict comparisons leave the tile's border pixels outside. o_x and o_y are the origin
     * that the tile offset is added to.
     */
    public boolean isPointIn(int pointX, int pointY, int o_x, int o_y) {
        return pointX > o_x + d_x && pointX < o_x + d_x + s_w &&
            pointY > o_y + d_y && pointY < o_y + d_y + s_h;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
            .append("s_x", s_x)
            .append("s_y", s_y)
            .append("s_w", s_w)
            .append("s_h", s_h)
            .toString();
    }
}
