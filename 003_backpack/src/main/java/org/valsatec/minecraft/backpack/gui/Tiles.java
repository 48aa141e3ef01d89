/*
 * Groups tiles so they render and hit-test as one unit at a shared origin, and each tile still
 * adds its own draw offset on top.
 */
package org.valsatec.minecraft.backpack.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class Tiles implements Renderable, Positionable {
    private final int x;
    private final int y;
    private final Tile[] tiles;

    private Tiles(int x, int y, Tile[] tiles) {
        this.x = x;
        this.y = y;
        this.tiles = tiles;
    }

    public static Tiles of(Tile... tiles) {
        return new Tiles(0, 0, tiles);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public boolean isPointIn(int pointX, int pointY, int o_x, int o_y, int tp, int rp, int bp, int lp) {
        // A point is inside if any member tile contains it, so gaps between the tiles count as
        // outside.
        for (Tile tile : tiles) {
            if (tile.isPointIn(pointX, pointY, x + o_x, y + o_y, tp, rp, bp, lp)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void render(GuiGraphicsExtractor ms, int ox, int oy, double sx, double sy) {
        for (Tile tile : tiles) {
            tile.render(ms, x + ox, y + oy, sx, sy);
        }
    }

    public Tiles offset(int z) {
        return offset(z, z);
    }

    public Tiles offset(int x, int y) {
        // Only the group origin moves. The new group reuses the same tile array, and offsets add
        // up, as with SCREEN_T_L's (-68, 10).
        return new Tiles(this.x + x, this.y + y, this.tiles);
    }
}
