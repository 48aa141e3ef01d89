/*
 * Describes one rectangle of a texture sheet: the s_ fields give its source position and size in
 * pixels, and the d_ fields give an extra draw offset. render blits the whole rectangle and can
 * step the source by whole tile widths or heights, while renderPart blits only a leading or
 * trailing slice. All fields are final except the texture, which bind sets in place, and offset
 * builds new tiles that keep the same texture.
 */
package org.valsatec.minecraft.backpack.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Tile implements Renderable, Positionable, Part {
    private final int s_x;
    private final int s_y;
    private final int s_w;
    private final int s_h;
    private final int d_x;
    private final int d_y;
    /**
     * Starts null and is set only by bind.
     */
    private Identifier texture;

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

    @Override
    public int getX() {
        return d_x;
    }

    @Override
    public int getY() {
        return d_y;
    }

    @Override
    public int getW() {
        return s_w;
    }

    @Override
    public int getH() {
        return s_h;
    }

    /**
     * Mutates this tile and returns it, so binding a shared constant changes it for every holder.
     */
    public Tile bind(Identifier texture) {
        this.texture = texture;
        return this;
    }

    public Tile offset(Positionable p) {
        return offset(p.getX(), p.getY());
    }

    public Tile offset(int z) {
        return offset(z, z);
    }

    public Tile offset(int x, int y) {
        // Offsets add up: PART_LABEL at (-1, -1) offset by (7, 7) draws at (6, 6).
        return new Tile(s_x, s_y, s_w, s_h, d_x + x, d_y + y).bind(texture);
    }

    protected void render(GuiGraphicsExtractor ms, int x, int y, int u_x, int u_y, int u_w, int u_h) {
        // The sheet size is fixed at 256 by 256, so source coordinates are read as pixels of a
        // texture of that size.
        ms.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u_x, u_y, u_w, u_h, 256, 256);
    }

    @Override
    public void render(GuiGraphicsExtractor ms, int ox, int oy, double sx, double sy) {
        // sx and sy pick a neighbouring frame. For B_B at (0, 222) with width 16, sx = 1 reads
        // from u = 16, a rectangle of the same size just to the right.
        render(ms,
                d_x + ox,
                d_y + oy,
                (int) (s_x + s_w * sx),
                (int) (s_y + s_h * sy),
                s_w,
                s_h);
    }

    @Override
    public void renderPart(GuiGraphicsExtractor ms, int ox, int oy, double lx, double ly) {
        int rsx;
        int rex;
        // A negative fraction keeps the trailing part. With s_w = 54, lx = -0.5 gives rx = 27, so
        // the right 27 pixels are drawn with both destination and source shifted by 27, while lx =
        // 0.5 draws the left 27.
        if (lx < 0) {
            int rx = (int) (-s_w * lx);
            // A fraction that truncates to zero is raised to one pixel, so a fill that has only
            // just started still shows.
            if (rx < 1) rx = 1;
            rsx = s_w - rx;
            rex = rx;
        } else {
            int rx = (int) (s_w * lx);
            if (rx < 1) rx = 1;
            rsx = 0;
            rex = rx;
        }
        int rsy;
        int rey;
        if (ly < 0) {
            int ry = (int) (-s_h * ly);
            if (ry < 1) ry = 1;
            rsy = s_h - ry;
            rey = ry;
        } else {
            int ry = (int) (s_h * ly);
            if (ry < 1) ry = 1;
            rsy = 0;
            rey = ry;
        }
        render(
                ms,
                d_x + ox + rsx,
                d_y + oy + rsy,
                s_x + rsx,
                s_y + rsy,
                rex,
                rey
        );
    }

    @Override
    public boolean isPointIn(int pointX, int pointY, int o_x, int o_y, int tp, int rp, int bp, int lp) {
        return pointX > o_x + d_x - lp &&
                pointX < o_x + d_x + s_w + rp &&
                pointY > o_y + d_y - tp &&
                pointY < o_y + d_y + s_h + bp;
    }

    @Override
    public String toString() {
        // Only the source rectangle is printed. The draw offset and the texture are left out.
        return new ToStringBuilder(this)
                .append("s_x", s_x)
                .append("s_y", s_y)
                .append("s_w", s_w)
                .append("s_h", s_h)
                .toString();
    }
}
