// Stand-in for Minecraft's NBT dynamic ops: only its instance is handed around.
package net.minecraft.nbt;

public class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();
}
