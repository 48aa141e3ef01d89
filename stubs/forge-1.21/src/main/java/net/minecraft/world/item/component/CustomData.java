// Stand-in for Minecraft's custom data component: an immutable compound tag.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    public CustomData update(Consumer<CompoundTag> consumer) {
        CompoundTag copy = tag.copy();
        consumer.accept(copy);
        return new CustomData(copy);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData c && c.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
