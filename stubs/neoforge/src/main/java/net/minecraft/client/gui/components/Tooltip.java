// Stand-in for Minecraft's Tooltip: the members this project calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    private final Component message;

    protected Tooltip(Component message, Component narration, java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> component, Identifier style) {
        this.message = message;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message, null, java.util.Optional.empty(), null);
    }

    /** The lines shown: the message split at its line breaks. */
    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft) {
        return splitTooltip(minecraft, message);
    }

    public Component getMessage() {
        return message;
    }

    /** The text as tooltip lines: one line per line break of its string. */
    public static List<FormattedCharSequence> splitTooltip(Minecraft minecraft, Component message) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Only line breaks split here; Minecraft's also wraps to a fixed width.
        for (String line : message.getString().split("\n")) {
            lines.add(FormattedCharSequence.forward(line, message.getStyle()));
        }
        return lines;
    }
}
