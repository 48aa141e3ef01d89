// Stand-in for Minecraft's StringUtil: the members this project calls.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** The text without the characters a name may not hold: control characters and the section sign. */
    public static String filterText(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c != '\u00a7' && c >= ' ' && c != 127) {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
