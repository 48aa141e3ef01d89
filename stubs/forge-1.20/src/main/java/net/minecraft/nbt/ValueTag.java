// Stand-in for Minecraft's number and string tags (ByteTag, IntTag, FloatTag, StringTag ...) in one class.
package net.minecraft.nbt;

record ValueTag(byte type, Object value) implements Tag {
    static final byte BYTE = 1, INT = 3, FLOAT = 5, STRING = 8;

    @Override
    public byte getId() {
        return type;
    }

    @Override
    public Tag copy() {
        return this;
    }

    Number number() {
        return value instanceof Number n ? n : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
