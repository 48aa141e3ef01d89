// Stand-in for Minecraft's Registry: ids to entries for one registry key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import standin.IdMap;

/**
 * A class with an instance register here; Minecraft's Registry is an interface filled through the
 * static Registry.register.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final IdMap<ResourceLocation, T> entries = new IdMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        return entries.register(id, value);
    }

    public T m_6246_(ResourceKey<T> key) {
        return entries.get(key.m_135782_());
    }

    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(T value) {
        return entries.getKey(value);
    }

    public IdMap<ResourceLocation, T> entries() {
        return entries;
    }
}
