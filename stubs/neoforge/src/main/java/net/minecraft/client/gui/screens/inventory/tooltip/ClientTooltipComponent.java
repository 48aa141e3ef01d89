// Stand-in for Minecraft's ClientTooltipComponent: a part of a tooltip that sizes and draws itself.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public interface ClientTooltipComponent {
    /** Built by the factory registered for the data's class; NeoForge refuses data of an unregistered class. */
    static ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(data.getClass());
        // Vanilla bundle data throws here unless registered; Minecraft builds that without a
        // factory.
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent");
        }
        return factory.apply(data);
    }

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
