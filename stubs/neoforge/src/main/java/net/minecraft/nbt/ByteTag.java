// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    /**
     * valueOf always builds a new record here, while the game hands back cached tags, so compare
     * with equals, never ==.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Number box() {
        return value;
    }
}
