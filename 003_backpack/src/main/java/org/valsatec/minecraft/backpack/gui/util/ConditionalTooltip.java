/*
 * Builds a tooltip whose text is chosen each time it is shown. An int supplier picks which of
 * several components to display, and the chosen component is split into lines and cached until the
 * index or the active language changes. shiftDown connects this to the shift key using two
 * translated keys.
 */
package org.valsatec.minecraft.backpack.gui.util;

import java.util.List;
import java.util.Optional;
import java.util.function.IntSupplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.valsatec.minecraft.backpack.gui.Gui;
import org.valsatec.minecraft.backpack.util.Utils;

public class ConditionalTooltip extends Tooltip
{
    private final IntSupplier condition;

    private final Component[] components;
    @Nullable
    private List<FormattedCharSequence> cachedTooltip;
    @Nullable
    private Language splitWithLanguage;
    private int splitWithValue;

    public ConditionalTooltip(IntSupplier condition, Component...
            components)
    {
        // The base tooltip gets an empty message because the text that is shown comes from
        // toCharSequence below.
        super(Component.empty(), null, Optional.empty(), null);
        this.condition = condition;
        this.components = components;
    }

    @Override
    public List<FormattedCharSequence> toCharSequence(Minecraft minecraft)
    {
        int value = condition.getAsInt();
        // A value outside the array, such as -1 or components.length, shows no tooltip at all
        // instead of throwing.
        if (value < 0 || value >= components.length)
        {
            return List.of();
        }
        Language language = Language.getInstance();
        // Wrapping depends on the translated text, so a language switch forces a new split, and so
        // does moving from index 0 to 1.
        if (cachedTooltip == null || language != splitWithLanguage ||
                value != splitWithValue)
        {
            cachedTooltip = splitTooltip(minecraft, components[value]);
            splitWithLanguage = language;
            splitWithValue = value;
        }
        return cachedTooltip;
    }


    /**
     * The supplier returns 0 normally and 1 while shift is held, so main's text shows by default
     * and next's shows while shift is pressed.
     */
    public static Tooltip shiftDown(String main, String next) {
        return new ConditionalTooltip(
                () -> Gui.hasShiftDown() ? 1 : 0,
                Component.translatable(Utils.modKey(main, "tooltip")),
                Component.translatable(Utils.modKey(next, "tooltip"))
        );
    }
}
