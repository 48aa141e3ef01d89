// Stand-in for Minecraft's ClientTooltipComponent: a part of a tooltip that sizes and draws itself.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ClientTooltipComponent {
    int getHeight(Font font);

    int getWidth(Font font);

    default boolean showTooltipWithItemInHand() {
        return false;
    }

    default void extractText(GuiGraphicsExtractor graphics, Font font, int x, int y) {
    }

    default void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor graphics) {
    }
}
