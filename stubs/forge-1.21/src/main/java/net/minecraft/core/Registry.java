// Stand-in for Minecraft's registry: ids to objects, their holders and their tags.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import standin.IdMap;
import standin.TagMap;

/**
 * A concrete class here, where Minecraft's Registry is an interface.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final IdMap<ResourceLocation, T> entries = new IdMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> holders = new HashMap<>();
    private final TagMap<TagKey<T>, T> tags = new TagMap<>();
    private boolean frozen;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + id + ")");
        }
        return registry.entries.register(id, value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Only sets the flag here; Minecraft's freeze also checks for unbound holders.
     */
    public void freeze() {
        frozen = true;
    }

    public T get(ResourceLocation id) {
        return entries.get(id);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public ResourceLocation getKey(T value) {
        return entries.getKey(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return entries.keySet();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> id) {
        // Never throws here: an unknown id gives an unbound holder, where Minecraft throws for a
        // missing key.
        return holder(id.location());
    }

    public Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = getKey(value);
        return id == null ? Holder.direct(value) : holder(id);
    }

    /** A holder that resolves when its id gets registered. */
    public Holder.Reference<T> holder(ResourceLocation id) {
        return holders.computeIfAbsent(id, i -> new Holder.Reference<>(this, ResourceKey.create(key, i), null));
    }

    public TagMap<TagKey<T>, T> tags() {
        return tags;
    }

    /**
     * Gives a plain iterable of holders here, where Minecraft returns a named holder set.
     */
    public Optional<Iterable<Holder<T>>> getTag(TagKey<T> tag) {
        if (!tags.has(tag)) {
            return Optional.empty();
        }
        return Optional.of(() -> tags.members(tag).stream().map(this::wrapAsHolder).iterator());
    }

    public int size() {
        return entries.size();
    }

    @Override
    public Iterator<T> iterator() {
        return entries.values().iterator();
    }
}
