// Stand-in for Minecraft's KeyMapping: the members this project calls.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

/** A key binding: whether its key is held is set by the input handling (here: by whoever presses it). */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final Category category;
    private boolean down;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public Category getCategory() {
        return category;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
    }
}
