// Stand-in for Minecraft's MappedRegistry: a registry kept in maps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import standin.IdMap;
import standin.TagMap;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final IdMap<Identifier, T> values = new IdMap<>();
    private final TagMap<TagKey<T>, Identifier> tags = new TagMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public <V extends T> V register(Identifier id, V value) {
        return values.register(id, value);
    }

    /** The host binds a tag to its members' ids as the data pack lists them. */
    public void bindTag(TagKey<T> tag, Identifier member) {
        tags.add(tag, member);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Identifier getKey(T value) {
        return values.getKey(value);
    }

    @Override
    public T getValue(Identifier id) {
        return values.get(id);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        T value = values.get(key.location());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        if (!tags.has(tag)) {
            return Optional.empty();
        }
        return Optional.of(new HolderSet.Named<>(tag, tags.members(tag).stream().filter(values::containsKey)
                .<Holder<T>>map(id -> new Holder.Reference<>(ResourceKey.create(key, id), values.get(id))).toList()));
    }

    public Set<TagKey<T>> getTags() {
        return tags.tags();
    }

    @Override
    public Set<Identifier> keySet() {
        return values.keySet();
    }

    @Override
    public boolean containsKey(Identifier id) {
        return values.containsKey(id);
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }
}
