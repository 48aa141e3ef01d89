/*
 * Wraps the vanilla button so that all drawing goes through an overridable hook, and adds
 * read-only accessors for its state. The final renderWidget always delegates to doRenderButton,
 * which by default draws the vanilla button. Subclasses replace doRenderButton and can call
 * doRenderBg to draw the centred label themselves. The pressed flag is only stored here and
 * changes only through setPressed.
 */
package org.valsatec.minecraft.dt.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class Button extends net.minecraft.client.gui.components.Button {
    private boolean pressed;

    public Button(int x, int y, int width, int height, Component title, OnPress onPress) {
        super(x, y, width, height, title, onPress, DEFAULT_NARRATION);
    }

    /**
     * Made final so subclasses change drawing through doRenderButton instead, keeping one entry
     * point for rendering.
     */
    @Override
    public final void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        doRenderButton(guiGraphics, mouseX, mouseY, partialTicks);
    }

    protected void doRenderButton(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.renderWidget(guiGraphics, mouseX, mouseY, partialTicks);
    }

    protected void doRenderBg(GuiGraphics guiGraphics, Font font, int mouseX, int mouseY) {
        // The label is centred on an 8-pixel text height, so a 20-high button puts it 6 pixels
        // down. The alpha is scaled to 0–255 and shifted into the top byte, which binds before the
        // OR, so alpha 1.0 gives 0xFF000000 ORed with the foreground colour.
        guiGraphics.drawCenteredString(font, getMessage(), getX() + this.width / 2, getY() + (this.height - 8) / 2, getFGColor() | Mth.ceil(this.alpha * 255.0F) << 24);
    }

    @Override
    public final int getFGColor() {
        return super.getFGColor();
    }

    public boolean isHovered() {
        return super.isHovered;
    }

    @Override
    public final boolean isFocused() {
        return super.isFocused();
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isDisabled() {
        return !active;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
