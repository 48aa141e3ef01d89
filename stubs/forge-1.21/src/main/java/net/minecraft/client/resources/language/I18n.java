// Stand-in for Minecraft's client translations: a key reads as itself.
package net.minecraft.client.resources.language;

public class I18n {
    public static String get(String key, Object... args) {
        // The arguments are dropped; Minecraft formats them into the translated text.
        return key;
    }
}
