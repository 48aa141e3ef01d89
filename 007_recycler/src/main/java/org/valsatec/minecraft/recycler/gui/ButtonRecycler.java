/*
 * Draws a labelled client-side button from the recycler base texture, choosing a sprite row from
 * its state and an optional toggle supplier, then drawing its message over it. The sprite is drawn
 * as left and right halves so both ends of the 74-pixel-wide artwork appear.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ButtonRecycler extends Button {
    private final int textureX = 0;
    private final int textureY = 203;
    private final int buttonWidth = 74;
    private final int buttonHeight = 14;
    private final int on = 13;
    private final int hover = 26;
    private final int inactive = 39;
    private Supplier<Boolean> toggle;

    ButtonRecycler(int x, int y, int width, int height, String text, IPressable action) {
        // Without a supplier the toggle always reports false, so the on row is never chosen.
        this(x, y, width, height, text, action, () -> false);
    }

    ButtonRecycler(int x, int y, int width, int height, String text, IPressable action, Supplier<Boolean> toggle) {
        super(x, y, width, height, new StringTextComponent(text), action);
        this.toggle = toggle;
    }

    @Override
    public void func_230431_b_(MatrixStack matrixStack, int mouseX, int mouseY, float partial) {
        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.func_110434_K().func_110577_a(Gui.TEXTURE_RECYCLER_BASE);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        int shift = 0;
        // Row choice: inactive (39) when field_230693_o_ is false, otherwise on (13) if the toggle
        // is set, which wins over hover (26) when func_230449_g_() is true, else 0; rows start at
        // 203, 216, 229 or 242.
        if (field_230693_o_) {
            if (toggle.get()) {
                shift = on ;
            } else if(func_230449_g_()) {
                shift = hover ;
            }
        } else {
            shift = inactive;
        }
        int halfWidth = field_230688_j_ / 2;
        func_238474_b_(matrixStack, field_230690_l_, field_230691_m_, textureX, textureY + shift, halfWidth, buttonHeight);
        // For width 60, halfWidth is 30, so the left half reads u 0–29 and the right half reads u
        // 44–73; both halves use the fixed 14-pixel height.
        func_238474_b_(matrixStack, field_230690_l_ + halfWidth, field_230691_m_, 74 - halfWidth, textureY + shift, halfWidth, buttonHeight);
        this.func_230443_a_(matrixStack, mouseX, mouseY);
        int color = this.getFGColor();
        // Text goes at x + halfWidth and (field_230689_k_ − 8) / 2 down, for example 3 for height
        // 14, with func_76123_f of field_230695_q_ * 255 ORed into the colour's top byte.
        func_238472_a_(matrixStack, minecraft.field_71466_p, func_230458_i_(), field_230690_l_+halfWidth, field_230691_m_ + (field_230689_k_ - 8) / 2, color | MathHelper.func_76123_f(this.field_230695_q_ * 255.0F) << 24);
    }
}
