// Stand-in for Minecraft's NbtIo: the members this project calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/** Reads and writes compound tags as the tags' own binary form. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(stream);
        writeTag(tag, out);
        out.flush();
    }

    public static CompoundTag read(InputStream stream) throws IOException {
        // A root that is not a compound ends in ClassCastException here, where the game throws
        // IOException; nor is any size or depth limit applied as the game does.
        return (CompoundTag) readTag(new DataInputStream(stream));
    }

    /**
     * Not the game's NBT layout: the root has no name, a compound starts with an int entry count
     * instead of ending with an end tag (type 0), and each list element carries its own type byte,
     * so neither side reads the other's files.
     */
    private static void writeTag(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag compound) {
            out.writeByte(10);
            out.writeInt(compound.size());
            for (String key : compound.keySet()) {
                out.writeUTF(key);
                writeTag(compound.get(key), out);
            }
        } else if (tag instanceof ListTag list) {
            out.writeByte(9);
            out.writeInt(list.size());
            for (Tag element : list) {
                writeTag(element, out);
            }
        } else if (tag instanceof StringTag string) {
            out.writeByte(8);
            out.writeUTF(string.value());
        } else if (tag instanceof ByteTag b) {
            out.writeByte(1);
            out.writeByte(b.value());
        } else if (tag instanceof ShortTag s) {
            out.writeByte(2);
            out.writeShort(s.value());
        } else if (tag instanceof IntTag i) {
            out.writeByte(3);
            out.writeInt(i.value());
        } else if (tag instanceof LongTag l) {
            out.writeByte(4);
            out.writeLong(l.value());
        } else if (tag instanceof FloatTag f) {
            out.writeByte(5);
            out.writeFloat(f.value());
        } else if (tag instanceof DoubleTag d) {
            out.writeByte(6);
            out.writeDouble(d.value());
        } else {
            throw new IOException("Unknown tag " + tag);
        }
    }

    private static Tag readTag(DataInput in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    String key = in.readUTF();
                    compound.put(key, readTag(in));
                }
                return compound;
            }
            case 9 -> {
                ListTag list = new ListTag();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    list.add(readTag(in));
                }
                return list;
            }
            case 8 -> {
                return StringTag.valueOf(in.readUTF());
            }
            case 1 -> {
                return ByteTag.valueOf(in.readByte());
            }
            case 2 -> {
                return ShortTag.valueOf(in.readShort());
            }
            case 3 -> {
                return IntTag.valueOf(in.readInt());
            }
            case 4 -> {
                return LongTag.valueOf(in.readLong());
            }
            case 5 -> {
                return FloatTag.valueOf(in.readFloat());
            }
            case 6 -> {
                return DoubleTag.valueOf(in.readDouble());
            }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }
}
