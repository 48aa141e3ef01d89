// Stand-in for Minecraft's Tag: a node of NBT data.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
