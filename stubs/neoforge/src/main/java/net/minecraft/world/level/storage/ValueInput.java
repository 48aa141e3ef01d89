// Stand-in for Minecraft's ValueInput: reading saved data.
package net.minecraft.world.level.storage;

import com.mojang.serialization.MapCodec;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    /** The compounds of the list under the key, each as an input. */
    ValueInputList childrenListOrEmpty(String key);

    int getIntOr(String key, int fallback);

    short getShortOr(String key, short fallback);

    String getStringOr(String key, String fallback);

    boolean getBooleanOr(String key, boolean fallback);

    HolderLookup.Provider lookup();

    /** Decodes a value from this input's own fields. */
    <T> Optional<T> read(MapCodec<T> codec);

    Optional<Integer> getInt(String key);

    /** The compounds of a list, each read as an input. */
    interface ValueInputList extends Iterable<ValueInput> {
        default boolean isEmpty() {
            return !iterator().hasNext();
        }

        default java.util.stream.Stream<ValueInput> stream() {
            return java.util.stream.StreamSupport.stream(spliterator(), false);
        }
    }
}
