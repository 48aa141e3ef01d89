// Stand-in for Minecraft's numeric tags: one class holds any number.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    public byte getId() {
        // Only int keeps Minecraft's id; other numbers give 99.
        return value instanceof Integer ? TAG_INT : 99;
    }

    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value.toString();
    }
}
