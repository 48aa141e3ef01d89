/*
 * Client-only button whose face is drawn from a tile sheet rather than the vanilla texture. On
 * each frame it picks a sprite variant from the first Offset whose predicate matches the button's
 * current state. It then enables alpha blending, draws the tile background and draws the centred
 * label on top. Its absolute position is the screen origin plus the tile's delta plus a local x/y,
 * and only the local x/y are kept for drawing the tile.
 */
package org.valsatec.minecraft.dt.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ButtonTile extends Button {
    private final Tile tile;
    private final Gui<?> screen;
    private final Offset[] offsets;
    private final int x;
    private final int y;

    public ButtonTile(Gui<?> screen, Tile tile, int x, int y, String text, Offset[] offsets, OnPress onPress) {
        // Absolute position: for example, screen x 100, tile dx 10 and local x 5 place the widget
        // at x 115; width and height come from the tile.
        super(screen.getX() + tile.getDX() + x, screen.getY() + tile.getDY() + y, tile.getW(), tile.getH(), Component.literal(text), onPress);
        this.tile = tile;
        this.screen = screen;
        this.offsets = offsets;
        this.x = x;
        this.y = y;
    }

    public ButtonTile(Gui<?> screen, Tile tile, String text, Offset[] offsets, OnPress onPress, @Nullable Tooltip tooltip) {
        this(screen, tile, 0, 0, text, offsets, onPress);

        // A tooltip and its 100 ms delay are set only when one is given; with null the button has
        // no tooltip.
        if (tooltip != null) {
            setTooltip(tooltip);
            setTooltipDelay(Duration.of(100, ChronoUnit.MILLIS));
        }
    }

    @Override
    protected void doRenderButton(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        int offsetX = 0;
        int offsetY = 0;

        // Offsets are checked in array order and the first match wins, so more specific states
        // must come first. With no match both offsets stay 0 and the base sprite is used; fx 1 on
        // a 20-wide tile gives offsetX 20.
        for (Offset offset : offsets) {
            if (offset.predicate.test(this)) {
                offsetX = tile.getW() * offset.fx;
                offsetY = tile.getH() * offset.fy;

                break;
            }
        }

        // Blending is enabled before the tile is drawn so that translucent sprite pixels mix with
        // what is behind them. The later blendFunc call sets the colour and alpha factors
        // together.
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

        // The screen and the local x/y are passed, not the widget's absolute position.
        tile.renderBG(screen, guiGraphics, x, y, offsetX, offsetY);

        // Drawn after the tile so that the label lies over the background.
        doRenderBg(guiGraphics, this.screen.getFont(), mouseX, mouseY);
    }

    /**
     * A sprite variant: fx and fy count whole tile widths and heights across the sheet, chosen
     * when the predicate accepts the button.
     */
    public static class Offset {
        final Predicate<Button> predicate;
        final int fx;
        final int fy;

        public Offset(int fx, int fy, Predicate<Button> predicate) {
            this.fx = fx;
            this.fy = fy;
            this.predicate = predicate;
        }

        static Offset of(int fx, int fy, Predicate<Button> predicate) {
            return new Offset(fx, fy, predicate);
        }
    }
}
