// Stand-in for Minecraft's Style: colour and formats of a text.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public TextColor getColor() {
        return color;
    }

    public Style withColor(TextColor color) {
        return new Style(color, formats);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withItalic(boolean italic) {
        java.util.Set<ChatFormatting> copy = new java.util.HashSet<>(formats);
        if (italic) {
            copy.add(ChatFormatting.ITALIC);
        } else {
            copy.remove(ChatFormatting.ITALIC);
        }
        return new Style(color, java.util.Set.copyOf(copy));
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(TextColor.fromLegacyFormat(formatting));
    }

    public Style applyFormat(ChatFormatting formatting) {
        if (formatting.isColor()) {
            return withColor(formatting);
        }
        if (formatting == ChatFormatting.RESET) {
            return EMPTY;
        }
        Set<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        set.add(formatting);
        return new Style(color, Set.copyOf(set));
    }

    public boolean isItalic() {
        return formats.contains(ChatFormatting.ITALIC);
    }

    public boolean isBold() {
        return formats.contains(ChatFormatting.BOLD);
    }

    /** This style, with what it leaves unset taken from the parent. */
    public Style applyTo(Style parent) {
        // Formats are a union, so a child can't turn off one its parent sets: a child given
        // withItalic(false) under an italic parent still comes out italic here, where the game's
        // explicit false wins.
        Set<ChatFormatting> set = EnumSet.noneOf(ChatFormatting.class);
        set.addAll(parent.formats);
        set.addAll(formats);
        return new Style(color != null ? color : parent.color, Set.copyOf(set));
    }

    public Style withItalic(Boolean italic) {
        if (italic == null || !italic) {
            Set<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
            set.remove(ChatFormatting.ITALIC);
            return new Style(color, Set.copyOf(set));
        }
        return applyFormat(ChatFormatting.ITALIC);
    }
}
