// Stand-in for Minecraft's Screen: its title, size and widgets, with the key, mouse and tick calls passed on.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.util.text.ITextComponent;

public abstract class Screen extends AbstractGui {
    protected final ITextComponent field_230704_d_;
    protected final List<Widget> field_230705_e_ = new ArrayList<>();
    protected final List<Widget> field_230710_m_ = new ArrayList<>();
    protected Minecraft field_230706_i_;
    public int field_230708_k_;
    public int field_230709_l_;
    protected FontRenderer field_230712_o_;

    protected Screen(ITextComponent title) {
        this.field_230704_d_ = title;
    }

    public Minecraft getMinecraft() {
        return field_230706_i_;
    }

    public List<Widget> getButtons() {
        return field_230710_m_;
    }

    public void func_231158_b_(Minecraft minecraft, int width, int height) {
        this.field_230706_i_ = minecraft;
        this.field_230712_o_ = minecraft.field_71466_p;
        this.field_230708_k_ = width;
        this.field_230709_l_ = height;
        field_230710_m_.clear();
        field_230705_e_.clear();
        func_231160_c_();
    }

    protected void func_231160_c_() {
    }

    protected <T extends Widget> T func_230480_a_(T widget) {
        field_230710_m_.add(widget);
        field_230705_e_.add(widget);
        return widget;
    }

    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        for (Widget widget : field_230710_m_) {
            widget.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        }
    }

    public void func_230446_a_(MatrixStack ms) {
    }

    public void func_238652_a_(MatrixStack ms, ITextComponent text, int mouseX, int mouseY) {
    }

    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        for (Widget widget : field_230705_e_) {
            if (widget.func_231044_a_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always false here, whereas in Minecraft typed characters go to the focused child; so a text
     * field on this screen never receives them.
     */
    public boolean func_231042_a_(char codePoint, int modifiers) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when func_231177_au__ returns false, whereas Minecraft
        // checks that first and also moves focus on Tab.
        if (keyCode == 256) {
            func_231175_as__();
            return true;
        }
        return false;
    }

    public void func_231023_e_() {
    }

    public void func_231164_f_() {
    }

    public boolean func_231177_au__() {
        return true;
    }

    public void func_231175_as__() {
        field_230706_i_.func_147108_a(null);
    }
}
