// Stand-in for Minecraft's FormattedCharSink: the members this project calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
