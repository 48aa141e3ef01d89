// Stand-in for Minecraft's I18n: no language is loaded, so a key reads as itself.
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String key, Object... args) {
        // The arguments are ignored here; Minecraft formats them into the text.
        return key;
    }
}
