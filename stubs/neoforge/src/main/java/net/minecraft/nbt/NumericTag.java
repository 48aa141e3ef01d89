// Stand-in for Minecraft's NumericTag: a number in NBT data.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    @Override
    default Tag copy() {
        return this;
    }
}
