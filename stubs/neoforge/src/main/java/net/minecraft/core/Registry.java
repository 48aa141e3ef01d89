// Stand-in for Minecraft's Registry: ids to values, with their tags.
package net.minecraft.core;

import java.util.stream.Stream;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    T getValue(Identifier id);

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Set<Identifier> keySet();

    boolean containsKey(Identifier id);

    static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        return ((MappedRegistry<T>) registry).register(id, value);
    }

    static <T, V extends T> V register(Registry<T> registry, ResourceKey<T> key, V value) {
        return register(registry, key.location(), value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return new Holder.Reference<>(key, register(registry, key, value));
    }

    default T getValue(ResourceKey<T> key) {
        return getValue(key.location());
    }

    default Stream<ResourceKey<T>> listElementIds() {
        return keySet().stream().map(id -> ResourceKey.create(key(), id));
    }

    /** The entries, each bound to its key. */
    default Stream<Holder.Reference<T>> listElements() {
        return keySet().stream().map(id -> new Holder.Reference<>(ResourceKey.create(key(), id), getValue(id)));
    }

    /** The value's number: its place in the order of registration, -1 when absent. */
    default int getId(T value) {
        // Walks every entry and compares by identity, so each lookup takes time in proportion to
        // the registry's size, where Minecraft's registry keeps a map from value to id.
        int id = 0;
        for (T v : this) {
            if (v == value) {
                return id;
            }
            id++;
        }
        return -1;
    }

    default T byId(int id) {
        int n = 0;
        for (T v : this) {
            if (n++ == id) {
                return v;
            }
        }
        return null;
    }

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key " + key));
    }
}
