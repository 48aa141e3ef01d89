// Stand-in for Minecraft's HolderLookup: looking up a registry's tags.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.tags.TagKey;

public interface HolderLookup {
    interface RegistryLookup<T> {
        Optional<HolderSet.Named<T>> get(TagKey<T> tag);
    }
}
