// Stand-in for Minecraft's RegistryAccess: the registries a level sees, built-in and loaded from data.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/**
 * A class here; Minecraft's RegistryAccess is an interface.
 */
public class RegistryAccess implements HolderLookup.Provider {
    /** Registries that hold nothing but the built-in ones. */
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess() {
        BuiltInRegistries.all().forEach(r -> registries.put(r.key(), r));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key);
        }
        return registry;
    }

    /** The host adds the registries that data packs fill. */
    @SuppressWarnings("unchecked")
    public <T> MappedRegistry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) registries.computeIfAbsent(key, k -> new MappedRegistry<>(key));
    }
}
