// Stand-in for Minecraft's TextFieldWidget: the text typed into it.
package net.minecraft.client.gui.widget;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

public class TextFieldWidget extends Widget {
    private String text = "";
    private int maxLength = 32;
    private boolean focused;

    public TextFieldWidget(FontRenderer font, int x, int y, int width, int height, ITextComponent title) {
        super(x, y, width, height, title);
    }

    public void func_146185_a(boolean drawBackground) {
    }

    public void func_146195_b(boolean focused) {
        this.focused = focused;
    }

    public void func_146203_f(int maxLength) {
        // Text already longer than the new maximum is kept here, whereas Minecraft cuts it down.
        this.maxLength = maxLength;
    }

    public void func_146205_d(boolean canLoseFocus) {
    }

    public void func_146180_a(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String func_146179_b() {
        return text;
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers) {
        if (!focused || !field_230693_o_ || Character.isISOControl(codePoint)) {
            return false;
        }
        func_146180_a(text + codePoint);
        return true;
    }
}
