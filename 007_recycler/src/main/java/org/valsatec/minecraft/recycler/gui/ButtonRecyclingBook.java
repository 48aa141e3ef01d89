/*
 * Draws a fixed 23×13 page-turn button from the book texture, with no text.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ButtonRecyclingBook extends Button {
    public static final int PAGE_B_H = 13;
    public static final int PAGE_B_W = 23;
    private final boolean isForward;

    public ButtonRecyclingBook(boolean forward, int x, int y, IPressable action) {
        super(x, y, PAGE_B_W, PAGE_B_H, new StringTextComponent(""), action);
        this.isForward = forward;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partial) {
        GlStateManager.func_227702_d_(1.0F, 1.0F, 1.0F, 1.0F);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(Gui.TEXTURE_BOOK);
        // u is 23 when func_230449_g_() is true and 0 otherwise; v is 192 for a forward button and
        // 205 (192 + 13) for a backward one, so the four sprites form a 2×2 grid from row 192.
        func_238474_b_(matrixStack, this.field_230690_l_, this.field_230691_m_, func_230449_g_() ? PAGE_B_W : 0, 192 + (isForward ? 0 : PAGE_B_H), PAGE_B_W, PAGE_B_H);
    }
}
