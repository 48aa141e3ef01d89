/*
 * Builds a Button whose face is a stack of Renderable tiles. add collects each tile together with
 * the offsets that may shift it. finish places the button at the screen position plus this tile's
 * fixed x and y, sizes it, and overrides its drawing. At draw time each tile's shift is the sum of
 * the offsets whose predicate holds for the button, so a tile can move, for example, when the
 * button is hovered or pressed.
 */
package org.valsatec.minecraft.backpack.gui;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.apache.commons.lang3.tuple.Pair;

public class ButtonTile {
    private final Positionable screen;
    /**
     * Null until the first add. The built button reads this same list every frame, so tiles added
     * after finish are drawn too.
     */
    private List<Pair<Renderable, Offset[]>> tiles;
    private final int x, y;

    public ButtonTile(final Positionable screen, final int x, final int y) {
        this.screen = screen;
        this.x = x;
        this.y = y;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ButtonTile add(final Renderable tile, final Offset... offsets) {
        if (tiles == null) tiles = new ArrayList<>();
        tiles.add(Pair.of(tile, offsets));
        return this;
    }

    public Button finish(final Button.OnPress pressable) {
        return finish(pressable, (Tooltip) null);
    }

    public Button finish(final Button.OnPress pressable, @Nullable final String tooltip) {
        return finish(pressable, tooltip != null ? Tooltip.create(Component.translatable(tooltip)) : null);
    }

    /**
     * Needs at least one earlier add, because tiles starts out null.
     */
    public Button finish(final Button.OnPress pressable, @Nullable final Tooltip tooltip) {
        final int dx = screen.getX() + x;
        final int dy = screen.getY() + y;

        int dw = 0;
        int dh = 0;

        // The button takes the largest width and the largest height over all tiles; for example,
        // tiles of 16x16 and 20x12 give a 20x16 button.
        for (final Pair<Renderable, Offset[]> tile : tiles) {
            if (dw < tile.getKey().getW()) dw = tile.getKey().getW();
            if (dh < tile.getKey().getH()) dh = tile.getKey().getH();
        }

        // The label is empty because the tiles draw the whole face.
        final Button button = new Button(dx, dy, dw, dh, (Component.literal("")), pressable) {
            @Override
            protected void doRenderBg(final GuiGraphicsExtractor matrixStack, final Minecraft minecraft, final int mouseX, final int mouseY) {
                for (final Pair<Renderable, Offset[]> tile : tiles) {
                    int offsetX = 0, offsetY = 0;

                    // Offsets add up: a tile with (0,20) for hover and (0,40) for pressed is drawn
                    // with offsetY 60 when both predicates pass.
                    for (final Offset offset : tile.getValue()) {
                        if (offset.predicate.test(this)) {
                            offsetX += offset.fx;
                            offsetY += offset.fy;
                        }
                    }

                    tile.getKey().render(matrixStack, getX(), getY(), offsetX, offsetY);
                }
            }
        };

        if (tooltip != null) {
            button.setTooltip(tooltip);
            // The tooltip appears once the cursor has rested on the button for one second.
            button.setTooltipDelay(Duration.of(1, ChronoUnit.SECONDS));
        }

        return button;
    }
}
