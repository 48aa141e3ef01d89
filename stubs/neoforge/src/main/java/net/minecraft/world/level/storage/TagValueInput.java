// Stand-in for Minecraft's TagValueInput: reads saved data from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final HolderLookup.Provider lookup;
    private final CompoundTag tag;

    private TagValueInput(HolderLookup.Provider lookup, CompoundTag tag) {
        this.lookup = lookup;
        this.tag = tag;
    }

    /**
     * The reporter is ignored, so decoding problems go unreported, unlike Minecraft, which records
     * them in the reporter.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(lookup, tag);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return tag.read(key, codec);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(c -> new TagValueInput(lookup, c));
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(lookup, tag.getCompoundOrEmpty(key));
    }

    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        return create(null, lookup, tag.getListOrEmpty(key));
    }

    /** The compounds of the list, each read as an input. */
    public static ValueInputList create(ProblemReporter reporter, HolderLookup.Provider lookup, java.util.List<Tag> list) {
        java.util.List<ValueInput> inputs = list.stream().filter(t -> t instanceof CompoundTag)
                .<ValueInput>map(t -> new TagValueInput(lookup, (CompoundTag) t)).toList();
        return inputs::iterator;
    }

    @Override
    public <T> Optional<T> read(com.mojang.serialization.MapCodec<T> codec) {
        // Decodes with plain NbtOps, not the lookup's registry-aware ops that Minecraft uses, so
        // registry references can't be resolved here.
        return tag.read(codec, net.minecraft.nbt.NbtOps.INSTANCE);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public short getShortOr(String key, short fallback) {
        return tag.getShortOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public HolderLookup.Provider lookup() {
        return lookup;
    }
}
