// Stand-in for Minecraft's byte buffer: netty's buffer with the game's extra reads and writes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public byte readByte() {
        return buf.readByte();
    }

    public FriendlyByteBuf writeByte(int v) {
        buf.writeByte(v);
        return this;
    }

    public short readShort() {
        return buf.readShort();
    }

    public FriendlyByteBuf writeShort(int v) {
        buf.writeShort(v);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public FriendlyByteBuf writeInt(int v) {
        buf.writeInt(v);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        buf.writeBoolean(v);
        return this;
    }

    /**
     * Uses four-byte ints for the length and the values; Minecraft writes VarInts.
     */
    public int[] readVarIntArray() {
        int[] a = new int[buf.readInt()];
        for (int i = 0; i < a.length; i++) {
            a[i] = buf.readInt();
        }
        return a;
    }

    public FriendlyByteBuf writeVarIntArray(int[] a) {
        buf.writeInt(a.length);
        for (int v : a) {
            buf.writeInt(v);
        }
        return this;
    }

    /**
     * Uses a four-byte int length prefix and no length cap; Minecraft uses a VarInt prefix and a
     * 32767 cap.
     */
    public String readUtf() {
        byte[] b = new byte[buf.readInt()];
        buf.readBytes(b);
        return new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        buf.writeInt(b.length);
        buf.writeBytes(b);
        return this;
    }

    public FriendlyByteBuf clear() {
        buf.clear();
        return this;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }
}
