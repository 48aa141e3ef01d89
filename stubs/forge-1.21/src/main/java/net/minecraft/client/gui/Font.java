// Stand-in for Minecraft's font: widths of six pixels a character.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Six pixels per character, where Minecraft sums real glyph widths.
        return text.length() * 6;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public StringSplitter getSplitter() {
        return new StringSplitter();
    }

    public static class StringSplitter {
        public List<FormattedText> splitLines(FormattedText text, int width, Style style) {
            return List.of(text);
        }
    }
}
