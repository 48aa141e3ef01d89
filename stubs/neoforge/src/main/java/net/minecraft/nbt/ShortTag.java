// Stand-in for Minecraft's ShortTag.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    /**
     * valueOf always builds a new record here; the game reuses cached tags from -128 to 1024, so
     * use equals, not ==.
     */
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
