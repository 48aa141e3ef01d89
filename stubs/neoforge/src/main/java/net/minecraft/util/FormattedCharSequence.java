// Stand-in for Minecraft's FormattedCharSequence: the members this project calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A text as a run of styled characters handed to a sink. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                int codePoint = text.codePointAt(i);
                if (!sink.accept(i, style, codePoint)) {
                    return false;
                }
                i += Character.charCount(codePoint);
            }
            return true;
        };
    }
}
