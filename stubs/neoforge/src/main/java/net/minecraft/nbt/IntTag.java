// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    /**
     * valueOf always builds a new record here; the game reuses cached tags from -128 to 1024, so
     * use equals, not ==.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
