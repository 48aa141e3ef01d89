// Stand-in for Forge's ForgeRegistry: the game registry under Forge's names.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> extends Registry<T> {
    ForgeRegistry(ResourceKey<? extends Registry<T>> key) {
        super(key);
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key();
    }

    public T getValue(ResourceLocation id) {
        return get(id);
    }
}
