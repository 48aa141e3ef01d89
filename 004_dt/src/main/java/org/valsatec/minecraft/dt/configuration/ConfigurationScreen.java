/*
 * Defines a configuration screen that shows a single checkbox bound to the client allowIntegration
 * value, plus Back and OK buttons. Both buttons, and closing the screen, return to the screen that
 * opened it. Each click on the checkbox writes straight to the config value, so there is no
 * separate apply step.
 */
package org.valsatec.minecraft.dt.configuration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.common.ForgeConfigSpec;

public class ConfigurationScreen extends Screen {

    private final Screen parentScreen;
    private Checkbox bAllowIntegration;
    private Button bBack;
    private Button bOk;

    public ConfigurationScreen(final Minecraft minecraft, Screen screenBefore) {
        super(Component.translatable("fml.menu.mods.config"));
        this.parentScreen = screenBefore;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again whenever the screen is resized; clearing first keeps the widgets from
        // being added twice.
        this.clearWidgets();

        // The buttons sit 52 pixels above the bottom, and the checkbox sits 75 pixels (3 × r)
        // above them.
        int baseLine = this.height - 52;
        final ForgeConfigSpec.BooleanValue pAllowIntegration = Configuration.getInstance().client.allowIntegration;
        final int r = 25;

        final MutableComponent cAllowIntegration = Component.translatable(Configuration.getTranslation("allow_integration"));
        // The checkbox starts from the current value, and each toggle calls set right away.
        // Choosing Back therefore does not undo a change.
        this.bAllowIntegration = this.addRenderableWidget(Checkbox.builder(cAllowIntegration, font).selected(pAllowIntegration.get()).pos(width / 2 - 75, baseLine - r * 3).onValueChange((checkbox, value) -> pAllowIntegration.set(value)).build());

        // Back is on the right half and OK on the left; both only call onClose.
        this.bBack = this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, p -> this.onClose()).pos(this.width / 2 + 5, baseLine).size(150, 20).build());
        this.bOk = this.addRenderableWidget(Button.builder(CommonComponents.GUI_OK, p -> this.onClose()).pos(this.width / 2 - 155, baseLine).size(150, 20).build());
    }

    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTicks) {
        super.render(gg, mouseX, mouseY, partialTicks);
        // The title is drawn after super.render so it appears on top of the background and
        // widgets, centred 15 pixels from the top in white.
        gg.drawCenteredString(this.font, this.title, this.width / 2, 15, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Closing returns to the parent screen instead of leaving the menus.
        this.minecraft.setScreen(this.parentScreen);
    }

}
