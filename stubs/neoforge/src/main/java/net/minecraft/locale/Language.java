// Stand-in for Minecraft's Language: the members this project calls.
package net.minecraft.locale;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** The language in use; the stand-in has no language files, so a key reads as itself. */
public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return key;
    }

    public boolean has(String key) {
        return false;
    }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return FormattedCharSequence.forward(text.getString(), Style.EMPTY);
    }
}
