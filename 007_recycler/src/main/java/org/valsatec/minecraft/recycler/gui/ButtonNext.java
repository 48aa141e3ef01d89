/*
 * Draws a small client-side button from the recycler base texture. It picks one of three sprite
 * rows by state and stitches the button together from a left half and a right half of the sprite.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ButtonNext extends Button {
    private final int textureX = 120;
    private final int textureY = 203;
    private static final int buttonWidth = 8;
    private static final int buttonHeight = 12;

    ButtonNext(int x, int y, IPressable action) {
        super(x, y, buttonWidth, buttonHeight, new StringTextComponent(""), action);
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partial) {
        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.func_110434_K().func_110577_a(Gui.TEXTURE_RECYCLER_BASE);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // Row offset is 24 when field_230693_o_ is false, otherwise 12 when func_230989_a_ returns
        // 2 for func_230449_g_(), else 0, so the texture rows start at 203, 215 or 227.
        int readButton = !field_230693_o_ ? 24 : func_230989_a_(func_230449_g_()) == 2 ? 12 : 0;
        int halfWidth = field_230688_j_ / 2;
        func_238474_b_(matrixStack, field_230690_l_, field_230691_m_, textureX, textureY + readButton, halfWidth, field_230689_k_);
        // The right half starts at 128 minus half the width, so the sprite's right edge at u 128
        // is kept; at the default width 8, halfWidth is 4 and the halves read u 120–123 and
        // 124–127.
        func_238474_b_(matrixStack, field_230690_l_ + halfWidth, field_230691_m_, 128 - halfWidth, textureY + readButton, halfWidth, field_230689_k_);
        this.func_230443_a_(matrixStack, mouseX, mouseY);
    }
}
