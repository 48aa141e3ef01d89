// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    /**
     * valueOf always builds a new record here; the game reuses cached tags from -128 to 1024, so
     * use equals, not ==.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
