/*
 * Client config screen opened from the mod list, with checkboxes for the two boolean client
 * options plus Back and OK buttons. Each checkbox writes its new value into the config entry as
 * soon as it is toggled. OK also saves the client spec, while Back only returns to the parent
 * screen without saving. The mod container passed to the constructor is not used.
 */
package org.valsatec.minecraft.backpack.configuration;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {

  /**
   * The screen to show again when this one closes.
   */
  private final Screen parentScreen;

  private Checkbox bAllowIntegration;
  private Checkbox bFlatMode;
  private Button bBack, bOk;

  public ConfigurationScreen(final ModContainer mod, Screen parentScreen) {
    super(Component.translatable("fml.menu.mods.config"));

    this.parentScreen = parentScreen;
  }

  @Override
  protected void init() {
    super.init();
    // Clearing first means a repeated init, for example after a window resize, starts from no
    // widgets instead of piling up copies.
    clearWidgets();
    // Layout example: with height 240 and width 320, baseLine is 188, the integration checkbox
    // sits at (85, 113), the flat mode checkbox above it at (85, 88), and both buttons at y 188,
    // Back from x 5 and OK from x 165.
    final var baseLine = height - 52;
    final var configuration = Configuration.getInstance().client;
    final var pAllowIntegration = configuration.allowIntegration;
    final var pFlatMode = configuration.flatMode;
    int r = 25;
    var cAllowIntegration = Component.translatable(Configuration.getTranslation("allow_integration"));
    // The checkbox starts from the current config value, and each toggle sets the value in memory
    // without writing the file.
    this.bAllowIntegration = this.addRenderableWidget(Checkbox
      .builder(cAllowIntegration, this.font)
      .selected(pAllowIntegration.get())
      .pos(width / 2 - 75, baseLine - r * 3)
      .onValueChange((c, b) -> pAllowIntegration.set(b))
      .build());
    var cFlatMode = Component.translatable(Configuration.getTranslation("flat_mode"));
    this.bFlatMode = this.addRenderableWidget(Checkbox
      .builder(cFlatMode, this.font)
      .selected(pFlatMode.get())
      .pos(width / 2 - 75, baseLine - r * 4)
      .onValueChange((c, b) -> pFlatMode.set(b))
      .build());

    this.bBack = this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, p -> this.onClose())
      .pos(this.width / 2 - 155, baseLine).size(150, 20).build());
    // onClose only swaps the displayed screen, so the save that follows still runs and writes the
    // client spec.
    this.bOk = this.addRenderableWidget(Button.builder(CommonComponents.GUI_OK, p -> {
      this.onClose();
      configuration.specification.save();
    }).pos(this.width / 2 + 5, baseLine).size(150, 20).build());
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float a) {
    super.extractBackground(gg, mouseX, mouseY, a);
    // Draws the title centered near the top, after the default background.
    gg.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFF);
  }

  @Override
  public void onClose() {
    // Returns to the parent screen; nothing is saved here, so leaving with Back keeps toggled
    // values in memory only.
    this.minecraft.gui.setScreen(this.parentScreen);
  }
}
