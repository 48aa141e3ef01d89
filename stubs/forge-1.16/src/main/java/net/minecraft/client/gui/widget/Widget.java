// Stand-in for Minecraft's Widget: position, size, visibility and clicks.
package net.minecraft.client.gui.widget;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.text.ITextComponent;

public abstract class Widget extends AbstractGui {
    public int field_230690_l_;
    public int field_230691_m_;
    protected int field_230688_j_;
    protected int field_230689_k_;
    public boolean field_230694_p_ = true;
    public boolean field_230693_o_ = true;
    protected float field_230695_q_ = 1.0F;
    protected boolean field_230692_n_;
    private final ITextComponent message;

    public Widget(int x, int y, int width, int height, ITextComponent message) {
        this.field_230690_l_ = x;
        this.field_230691_m_ = y;
        this.field_230688_j_ = width;
        this.field_230689_k_ = height;
        this.message = message;
    }

    public ITextComponent func_230458_i_() {
        return message;
    }

    public int getFGColor() {
        return field_230693_o_ ? 0xFFFFFF : 0xA0A0A0;
    }

    public boolean func_230449_g_() {
        // Hover only here, whereas Minecraft also counts a focused widget as hovered.
        return field_230692_n_;
    }

    /** The row of the button texture: 0 disabled, 1 normal, 2 hovered. */
    protected int func_230989_a_(boolean hovered) {
        return !field_230693_o_ ? 0 : hovered ? 2 : 1;
    }

    public void func_230443_a_(MatrixStack ms, int mouseX, int mouseY) {
    }

    public boolean func_230999_j_() {
        // Always false here, whereas Minecraft returns whether the widget has focus.
        return false;
    }

    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        if (field_230694_p_) {
            field_230692_n_ = mouseX >= field_230690_l_ && mouseY >= field_230691_m_ && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_;
            func_230431_b_(ms, mouseX, mouseY, partialTicks);
        }
    }

    public void func_230431_b_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // Only the background hook runs here, whereas Minecraft first draws the button texture and
        // its message text.
        func_230441_a_(ms, Minecraft.func_71410_x(), mouseX, mouseY);
    }

    protected void func_230441_a_(MatrixStack ms, Minecraft minecraft, int mouseX, int mouseY) {
    }

    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (field_230693_o_ && field_230694_p_ && button == 0 && mouseX >= field_230690_l_ && mouseY >= field_230691_m_
                && mouseX < field_230690_l_ + field_230688_j_ && mouseY < field_230691_m_ + field_230689_k_) {
            func_230982_a_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void func_230982_a_(double mouseX, double mouseY) {
    }

    public boolean func_231042_a_(char codePoint, int modifiers) {
        return false;
    }
}
