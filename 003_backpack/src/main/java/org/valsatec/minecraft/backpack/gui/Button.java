/*
 * Button widget that draws only its label text, taking the label's alpha from the widget alpha,
 * and exposes hover, active, size and a separate pressed flag through plain accessors. Subclasses,
 * such as the one ButtonTile builds, replace doRenderBg to draw their own face.
 */
package org.valsatec.minecraft.backpack.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class Button extends net.minecraft.client.gui.components.Button {
    /**
     * Changed only through setPressed; nothing in this class sets it on a click.
     */
    private boolean pressed;

    public Button(int x, int y, int width, int height, Component title, OnPress onPress) {
        super(x, y, width, height, title, onPress, DEFAULT_NARRATION);
    }

    @Override
    protected void extractContents(final GuiGraphicsExtractor matrixStack, final int mouseX, final int mouseY, final float partialTicks) {
        doRenderButton(matrixStack, mouseX, mouseY, partialTicks);
    }

    protected void doRenderButton(final GuiGraphicsExtractor matrixStack, final int mouseX, final int mouseY, final float partialTicks) {
        final Minecraft minecraft = Minecraft.getInstance();
        doRenderBg(matrixStack, minecraft, mouseX, mouseY);
    }

    protected void doRenderBg(final GuiGraphicsExtractor matrixStack, final Minecraft minecraft, final int mouseX, final int mouseY) {
        // The 0..1 alpha is scaled to 0..255 and shifted into the top byte before the OR, because
        // << binds tighter than |. For example, alpha 0.5 gives ceil(127.5) = 128, so 0x80 becomes
        // the colour's alpha. The y position leaves (height - 8) / 2 above the text, which is 6
        // for a height of 20.
        matrixStack.text(minecraft.font, this.getMessage(), this.getX() + width / 2, this.getY() + (height - 8) / 2, this.getLabelTextColor() | Mth.ceil(this.alpha * 255.f) << 24);
    }

    public boolean isShiftDown() {
        return Gui.hasShiftDown();
    }

    @SuppressWarnings("unused")
    public boolean isMouseOver() {
        return isHovered;
    }

    public boolean isHovered() {
        return super.isHovered;
    }

    public final boolean isDisabled() {
        return !active;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public void setPressed(final boolean pressed) {
        this.pressed = pressed;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
