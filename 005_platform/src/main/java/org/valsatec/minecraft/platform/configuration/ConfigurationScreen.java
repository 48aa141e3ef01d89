/*
 * Shows a settings page with one checkbox bound to the client allow_integration value and two
 * buttons that both return to the screen it was opened from. The checkbox writes its state into
 * the config value on every click, so neither button has anything left to save.
 */
package org.valsatec.minecraft.platform.configuration;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.DialogTexts;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.gui.widget.button.CheckboxButton;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigurationScreen extends Screen {

    private final Screen parentScreen;
    private CheckboxButton bAllowIntegration;
    private Button bBack;
    private Button bOk;

    public ConfigurationScreen(Minecraft minecraft, Screen screenBefore) {
        super(new TranslationTextComponent("fml.menu.mods.config"));
        this.parentScreen = screenBefore;
    }

    /**
     * Clears field_230710_m_ and field_230705_e_ before adding widgets, then lays them out from
     * field_230709_l_ and field_230708_k_. With values 240 and 320, baseLine is 188, the buttons
     * sit at x 5 and 165 on y 188, and the checkbox sits at x 85, y 113.
     */
    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
        field_230710_m_.clear();
        field_230705_e_.clear();
        int baseLine = field_230709_l_ - 52;
        ForgeConfigSpec.BooleanValue allowIntegration = Configuration.getInstance().client.allowIntegration;

        bAllowIntegration = func_230480_a_(new CheckboxButton(field_230708_k_ / 2 - 75, baseLine - 75, 150, 20, new TranslationTextComponent(Configuration.getTranslation("allow_integration")), allowIntegration.get()) {
            @Override
            public void func_230930_b_() {
                super.func_230930_b_();
                // Reads func_212942_a() after the superclass call, so the value stored is whatever
                // that call leaves behind.
                allowIntegration.set(func_212942_a());
            }
        });

        bBack = func_230480_a_(new Button(field_230708_k_ / 2 - 155, baseLine, 150, 20, DialogTexts.field_240637_h_, (buttonBack) -> func_231175_as__()));
        bOk = func_230480_a_(new Button(field_230708_k_ / 2 + 5, baseLine, 150, 20, DialogTexts.field_240632_c_, (buttonOk) -> func_231175_as__()));
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        func_230446_a_(matrixStack);
        func_238472_a_(matrixStack, field_230712_o_, field_230704_d_, field_230708_k_ / 2, 15, 16777215);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    public void func_231175_as__() {
        // Both Back and OK end here, handing control back to the screen passed into the
        // constructor.
        this.field_230706_i_.func_147108_a(this.parentScreen);
    }
}
