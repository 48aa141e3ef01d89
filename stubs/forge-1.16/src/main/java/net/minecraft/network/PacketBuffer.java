// Stand-in for Minecraft's PacketBuffer: the reads and writes this project makes, over a netty buffer.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.util.math.BlockPos;

public class PacketBuffer {
    private final ByteBuf buf;

    public PacketBuffer(ByteBuf buf) {
        this.buf = buf;
    }

    public short readShort() {
        return buf.readShort();
    }

    public PacketBuffer writeShort(int value) {
        buf.writeShort(value);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public PacketBuffer writeInt(int value) {
        buf.writeInt(value);
        return this;
    }

    public BlockPos func_179259_c() {
        return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt());
    }

    /**
     * Writes three ints where Minecraft packs the position into one long.
     */
    public PacketBuffer func_179255_a(BlockPos pos) {
        buf.writeInt(pos.func_177958_n()).writeInt(pos.func_177956_o()).writeInt(pos.func_177952_p());
        return this;
    }

    /**
     * Ignores maxLength, and lengths are ints here, not Minecraft's VarInts.
     */
    public String func_150789_c(int maxLength) {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public PacketBuffer func_180714_a(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length).writeBytes(bytes);
        return this;
    }
}
