/*
 * Draws only a fraction of a sprite, as a fill gauge. Each helper turns value/total into a signed
 * fraction and passes it to renderPart at the Positionable's position. A positive fraction keeps
 * the leading (left or top) edge, and a negative one keeps the trailing (right or bottom) edge.
 */
package org.valsatec.minecraft.backpack.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Part {
    void renderPart(GuiGraphicsExtractor ms, int ox, int oy, double sx, double sy);

    default void renderPartHLR(Positionable p, GuiGraphicsExtractor ms, float value, float total) {
        // The early return avoids dividing by zero and also skips an empty fill, which
        // Tile.renderPart would otherwise still draw one pixel wide.
        if (value == 0 || total == 0) return;
        renderPart(ms, p.getX(), p.getY(), value / total, 1);
    }

    default void renderPartHRL(Positionable p, GuiGraphicsExtractor ms, float value, float total) {
        if (value == 0 || total == 0) return;
        renderPart(ms, p.getX(), p.getY(), -value / total, 1);
    }

    default void renderPartVUD(Positionable p, GuiGraphicsExtractor ms, float value, float total) {
        if (value == 0 || total == 0) return;
        renderPart(ms, p.getX(), p.getY(), 1, value / total);
    }

    default void renderPartVDU(Positionable p, GuiGraphicsExtractor ms, double value, double total) {
        if (value == 0 || total == 0) return;
        renderPart(ms, p.getX(), p.getY(), 1, -value / total);
    }
}
