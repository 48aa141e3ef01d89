// Stand-in for Minecraft's HolderLookup: looking up a registry's tags.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface HolderLookup {
    interface Provider {
        <T> Registry<T> lookupOrThrow(net.minecraft.resources.ResourceKey<? extends Registry<? extends T>> key);

        /** Ops for reading and writing data that refers to these registries. */
        default <V> net.minecraft.resources.RegistryOps<V> createSerializationContext(com.mojang.serialization.DynamicOps<V> ops) {
            return net.minecraft.resources.RegistryOps.create(ops, this);
        }

        default <T> Optional<Registry<T>> lookup(net.minecraft.resources.ResourceKey<? extends Registry<? extends T>> key) {
            try {
                return Optional.of(lookupOrThrow(key));
            } catch (IllegalStateException e) {
                return Optional.empty();
            }
        }
    }

    interface RegistryLookup<T> {
        Optional<HolderSet.Named<T>> get(TagKey<T> tag);
    }
}
