// Stand-in for Minecraft's TagValueOutput: writes saved data into a CompoundTag.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    private TagValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    /** An output that writes into the given compound. */
    public TagValueOutput(ProblemReporter reporter, com.mojang.serialization.DynamicOps<Tag> ops, CompoundTag tag) {
        this(tag);
    }

    @Override
    public <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value) {
        tag.store(key, codec, value);
    }

    @Override
    public <T> void store(com.mojang.serialization.MapCodec<T> codec, T value) {
        tag.store(codec, net.minecraft.nbt.NbtOps.INSTANCE, value);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        tag.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                return new TagValueOutput(child);
            }

            @Override
            public boolean isEmpty() {
                return list.isEmpty();
            }
        };
    }

    /**
     * The lookup is ignored, so values are encoded without the registry-aware ops Minecraft builds
     * from it.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(new CompoundTag());
    }

    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putShort(String key, short value) {
        tag.putShort(key, value);
    }

    @Override
    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public void putTag(String key, Tag value) {
        tag.put(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }
}
