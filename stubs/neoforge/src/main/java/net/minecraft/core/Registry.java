// Stand-in for Minecraft's Registry: ids to values, with their tags.
package net.minecraft.core;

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
}
