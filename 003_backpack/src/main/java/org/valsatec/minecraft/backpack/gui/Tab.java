/*
 * Models one clickable tab drawn at a fixed offset from its screen. A supplier decides whether the
 * active or the inactive sprite is drawn. The tag's icons are placed according to the orientation,
 * and a press within 300 ms of the previous one yields a do-nothing action.
 */
package org.valsatec.minecraft.backpack.gui;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.backpack.data.TagsData;
import org.joml.Matrix3x2fStack;

public class Tab {
    public static final int T = 0;
    public static final int L = 1;
    public static final int R = 2;
    private final int orientation;
    private final int x;
    private final int y;
    private final Tile tile0;
    private final Tile tile1;
    private final TagsData.TagData tag;
    private final BooleanSupplier active;
    private final Runnable pressable;
    /**
     * Millisecond time of the last press handed out by getPressable. It starts at 0, so the first
     * press always passes.
     */
    private long lastPressTimestamp;

    public Tab(int orientation, int x, int y, Tile tile0, Tile tile1, TagsData.TagData tag, BooleanSupplier active, Runnable pressable) {
        this.orientation = orientation;
        this.x = x;
        this.y = y;
        this.tile0 = tile0;
        this.tile1 = tile1;
        this.tag = tag;
        this.active = active;
        this.pressable = pressable;
    }

    public BooleanSupplier getActive() {
        return active;
    }

    public Runnable getPressable() {
        // Calling this counts as a press: the timestamp is updated whenever the real action is
        // returned, even if the caller never runs it, and further calls within 300 ms get an empty
        // Runnable.
        if (lastPressTimestamp > System.currentTimeMillis() - 300) return () -> {
        };
        lastPressTimestamp = System.currentTimeMillis();
        return pressable;
    }

    public boolean contains(int x, int y, int screenX, int screenY) {
        x -= screenX;
        y -= screenY;
        // The hit test uses tile0's size with inclusive edges, so it ignores the active sprite's
        // size and also accepts the pixel just past the tile.
        return x >= this.x && x <= this.x + tile0.getW() && y >= this.y && y <= this.y + tile0.getH();
    }

    public void renderBg(GuiGraphicsExtractor ms, Positionable screen) {
        boolean isActive = active.getAsBoolean();
        Tile tile = isActive ? tile1 : tile0;
        // The sprite is drawn one pixel higher than the tab's stored y.
        tile.renderBg(ms, screen, x, y - 1);
    }

    public void renderFg(GuiGraphicsExtractor ms, Positionable screen) {
        var isActive = active.getAsBoolean();
        Matrix3x2fStack pose = ms.pose();
        if (!tag.icons().isEmpty()) {
            int ox = x;
            int oy = y + 3;
            if (orientation == T) {
                ox += 5;
                oy += isActive ? 0 : 2;
            }
            if (orientation == L) {
                ox += 8 + (isActive ? 0 : 2);
            }
            if (orientation == R) {
                // Right-side icons are right-aligned. With a 34-wide tile, the 16-pixel icon
                // starts at x + 34 - 16 - 8 - 2 = x + 8 when inactive, and at x + 10 when active.
                ox += (isActive ? tile1 : tile0).getW() - 16 - 8 - (isActive ? 0 : 2);
            }
            // Only one or two icons are drawn. Two icons overlap, shifted 4 pixels either side,
            // and any other count draws nothing.
            switch (tag.icons().size()) {
                case 1:
                    ms.item(tag.icons().get(0), ox, oy);
                    break;
                case 2:
                    pose.pushMatrix();
                    ms.item(tag.icons().get(0), ox - 4, oy);
                    ms.item(tag.icons().get(1), ox + 4, oy);
                    pose.popMatrix();
                    break;
            }
        }
    }
}
