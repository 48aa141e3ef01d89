// Stand-in for Minecraft's ValueOutput: writing saved data.
package net.minecraft.world.level.storage;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.Codec;
import net.minecraft.nbt.Tag;

public interface ValueOutput {
    void putInt(String key, int value);

    void putShort(String key, short value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    /** Writes a tag as it is (the stand-in's codecs only decode). */
    void putTag(String key, Tag value);

    ValueOutput child(String key);

    <T> void store(String key, Codec<T> codec, T value);

    /** Encodes the value's fields into this output. */
    <T> void store(MapCodec<T> codec, T value);

    ValueOutputList childrenList(String key);

    /** A list of compounds, each written as an output. */
    interface ValueOutputList {
        ValueOutput addChild();

        boolean isEmpty();
    }
}
