// Stand-in for Minecraft's ListTag: a list of NBT data.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** Reads a list as it stands in NBT data. */
    public static final Codec<ListTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ListTag> parse(DynamicOps<T> ops, T input) {
            return input instanceof ListTag l ? DataResult.success(l.copy()) : DataResult.error(() -> "Not a list: " + input);
        }
    };

    public Optional<CompoundTag> getCompound(int index) {
        // Only the upper bound is checked here, so a negative index throws from ArrayList.get; the
        // game's version answers empty.
        return index < size() && get(index) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return getCompound(index).orElseGet(CompoundTag::new);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }
}
