// Stand-in for Minecraft's registry access: the built-in registries by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        // Reads only the built-in registries here, where Minecraft's access also holds the
        // data-driven ones.
        return Optional.ofNullable((Registry<E>) BuiltInRegistries.byKey(key.location()));
    }

    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow();
    }
}
