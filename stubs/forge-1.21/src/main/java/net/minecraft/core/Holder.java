// Stand-in for Minecraft's holder: a value with its key and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> extends Supplier<T> {
    T value();

    default T get() {
        return value();
    }

    boolean isBound();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().filter(key::equals).isPresent();
    }

    static <T> Holder<T> direct(T value) {
        // A Reference with no registry and no key here, where Minecraft uses a separate Direct
        // holder.
        return new Reference<>(null, null, value);
    }

    /** A registry entry: resolves once the registry holds its id. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private T value;

        public Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        public T value() {
            if (value == null && registry != null) {
                // Looked up lazily on first use here; Minecraft binds the value when the entry is
                // registered.
                value = registry.get(key.location());
            }
            if (value == null) {
                throw new IllegalStateException("Unbound holder " + key);
            }
            return value;
        }

        public boolean isBound() {
            return value != null || registry != null && registry.containsKey(key.location());
        }

        public ResourceKey<T> key() {
            return key;
        }

        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        public boolean is(TagKey<T> tag) {
            return registry != null && registry.tags().contains(tag, value());
        }

        public Set<TagKey<T>> tags() {
            // Always empty here; Minecraft gives the tags bound to the entry.
            return Set.of();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
