/*
 * Shared drawing contract for single sprites and sprite groups. The renderBg overloads add the
 * screen origin and an optional offset, then call render. In render, sx and sy default to 0, and
 * Tile uses them to step the source region, not to scale it.
 */
package org.valsatec.minecraft.backpack.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable extends Positionable {
    default void renderBg(GuiGraphicsExtractor ms, Positionable screen) {
        renderBg(ms, screen, 0, 0);
    }

    default void renderBg(GuiGraphicsExtractor ms, Positionable screen, Positionable p) {
        renderBg(ms, screen, p.getX(), p.getY());
    }

    default void renderBg(GuiGraphicsExtractor ms, Positionable screen, Positionable p, float sx, float sy) {
        renderBg(ms, screen, p.getX(), p.getY(), sx, sy);
    }

    default void renderBg(GuiGraphicsExtractor ms, Positionable screen, int ox, int oy) {
        render(ms, screen.getX() + ox, screen.getY() + oy, 0, 0);
    }

    default void renderBg(GuiGraphicsExtractor ms, Positionable screen, int ox, int oy, float sx, float sy) {
        render(ms, screen.getX() + ox, screen.getY() + oy, sx, sy);
    }

    void render(GuiGraphicsExtractor ms, int ox, int oy, double sx, double sy);

    default boolean isPointIn(int pointX, int pointY, int screenX, int screenY) {
        return isPointIn(pointX, pointY, screenX, screenY, 0, 0, 0, 0);
    }

    /**
     * Bounds are exclusive on every side, and each padding value widens one side. With zero
     * padding, a point on an edge counts as outside, and with the default zero width and height no
     * point is ever inside.
     */
    default boolean isPointIn(int pointX, int pointY, int screenX, int screenY, int tp, int rp, int bp, int lp) {
        return pointX > screenX - lp &&
                pointX < screenX + getW() + rp &&
                pointY > screenY - tp &&
                pointY < screenY + getH() + bp;
    }

    default int getX() {
        return 0;
    }

    default int getY() {
        return 0;
    }

    default int getW() {
        return 0;
    }

    default int getH() {
        return 0;
    }
}
