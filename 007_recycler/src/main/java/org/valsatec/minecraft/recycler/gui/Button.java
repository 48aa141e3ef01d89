/*
 * A vanilla button subclass that makes most rendering and state overrides final and sends drawing
 * through two hooks, doRenderButton and doRenderBg. Subclasses change how the button looks by
 * overriding those hooks, not the vanilla methods. It adds a pressed flag and getters for
 * position, size and the active field.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.ITextComponent;

public class Button extends net.minecraft.client.gui.widget.button.Button {

    private boolean pressed;

    public Button(int x, int y, int width, int height, ITextComponent title, IPressable pressedAction) {
        super(x, y, width, height, title, pressedAction);
    }

    @Override
    public final void func_238474_b_(MatrixStack matrixStack, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        super.func_238474_b_(matrixStack, x, y, uOffset, vOffset, uWidth, vHeight);
    }

    /**
     * Final so subclasses cannot replace the entry point and must customise drawing in
     * doRenderButton.
     */
    @Override
    public final void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        this.doRenderButton(matrixStack, mouseX, mouseY, partialTicks);
    }

    /**
     * By default falls back to the parent's full drawing; a subclass that overrides it skips that
     * unless it calls super.
     */
    protected void doRenderButton(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        super.func_230431_b_(matrixStack, mouseX, mouseY, partialTicks);
    }

    @Override
    protected final void func_230441_a_(MatrixStack matrixStack, Minecraft minecraft, int mouseX, int mouseY) {
        this.doRenderBg(matrixStack, minecraft, mouseX, mouseY);
    }

    /**
     * Draws the parent's background, then the button text centered: x at left plus half the width,
     * y at top plus (height − 8) / 2, so a 20-pixel button puts the text 6 pixels down.
     */
    protected void doRenderBg(MatrixStack matrixStack, Minecraft minecraft, int mouseX, int mouseY) {
        super.func_230441_a_(matrixStack, minecraft, mouseX, mouseY);
        // The alpha value times 255, made an int and shifted into the top byte, is ORed onto the
        // foreground color, e.g. alpha 1.0 gives 255 << 24.
        func_238472_a_(matrixStack, minecraft.field_71466_p, this.func_230458_i_(), this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + (this.field_230689_k_ - 8) / 2, this.getFGColor() | MathHelper.func_76123_f(this.field_230695_q_ * 255.0F) << 24);
    }

    @Override
    public final int getFGColor() {
        return super.getFGColor();
    }

    @Override
    public boolean func_230449_g_() {
        return super.func_230449_g_();
    }

    @Override
    public final boolean func_230999_j_() {
        return super.func_230999_j_();
    }

    /**
     * isActive and isDisabled read the same field, so one is always the negation of the other.
     */
    public final boolean isActive() {
        return this.field_230693_o_;
    }

    public final boolean isDisabled() {
        return !this.field_230693_o_;
    }

    public final boolean isPressed() {
        return pressed;
    }

    /**
     * Only stores the flag; the code shown here never reads it back except through isPressed, e.g.
     * in a ButtonTile offset predicate.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final int getX() {
        return this.field_230690_l_;
    }

    public final int getY() {
        return this.field_230691_m_;
    }

    public final int func_230998_h_() {
        return this.field_230688_j_;
    }

    public final int getHeight() {
        return this.field_230689_k_;
    }
}
