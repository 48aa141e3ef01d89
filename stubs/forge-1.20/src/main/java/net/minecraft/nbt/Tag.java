// Stand-in for Minecraft's Tag: one NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
