/*
 * A settings screen with one checkbox bound to the client allow_integration value and two buttons
 * that return to the screen that opened it. The setup method clears and rebuilds the widgets from
 * the current window size. Pressing the checkbox writes its new state straight into the config
 * value, so both buttons just switch back to the parent screen.
 */
package org.valsatec.minecraft.recycler.configuration;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.DialogTexts;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.CheckboxButton;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.common.ForgeConfigSpec;

import org.valsatec.minecraft.recycler.gui.Button;

public class ConfigurationScreen extends Screen {
    private final Screen parentScreen;
    private CheckboxButton bAllowIntegration;
    private Button bBack;
    private Button bOk;

    public ConfigurationScreen(Minecraft minecraft, Screen screenBefore) {
        super(new TranslationTextComponent("fml.menu.mods.config"));
        this.parentScreen = screenBefore;
    }

    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
        // reset buttons
        this.field_230710_m_.clear();
        this.field_230705_e_.clear();
        
        int baseLine = this.field_230709_l_ - 52;
        ForgeConfigSpec.BooleanValue allowIntegration = Configuration.getInstance().client.allowIntegration;
        // Centered 150 pixels wide (half width minus 75) and starts from the value currently
        // stored in the config.
        this.bAllowIntegration = this.func_230480_a_(new CheckboxButton(this.field_230708_k_ / 2 - 75, baseLine - 75, 150, 20, new TranslationTextComponent(Configuration.getTranslation("allow_integration")), allowIntegration.get()) {
            @Override
            public void func_230930_b_() {
                super.func_230930_b_();
                // Runs after the parent's press handling, so the value read here is the state
                // after the toggle.
                allowIntegration.set(this.func_212942_a());
            }
        });

        this.bBack = this.func_230480_a_(new Button(this.field_230708_k_ / 2 - 155, baseLine, 150, 20, DialogTexts.field_240637_h_, button -> {
            this.func_231175_as__();
        }));

        // Back sits at center −155 to −5 and OK at center +5 to +155, a 10-pixel gap. Both do the
        // same thing because the checkbox has already saved its value.
        this.bOk = this.func_230480_a_(new Button(this.field_230708_k_ / 2 + 5, baseLine, 150, 20, DialogTexts.field_240632_c_, button -> {
            this.func_231175_as__();
        }));
    }


    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrixStack);
        // Draws the screen title centered at y 15 after the background and before the widgets, so
        // widgets paint over it.
        func_238472_a_(matrixStack, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, 15, 16777215);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    public void func_231175_as__() {
        this.field_230706_i_.func_147108_a(this.parentScreen);
    }
}
