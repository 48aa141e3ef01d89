// Stand-in for Forge's IForgeRegistry: ids to entries, backed by the shared IdMap.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.util.ResourceLocation;
import standin.IdMap;

/**
 * A class with a public constructor here; in Forge, IForgeRegistry is an interface that mods do
 * not construct.
 */
public class IForgeRegistry<V extends IForgeRegistryEntry<V>> {
    private final IdMap<ResourceLocation, V> entries = new IdMap<>();
    private final Class<V> type;
    private final String name;

    public IForgeRegistry(String name, Class<V> type) {
        this.name = name;
        this.type = type;
    }

    public Class<V> getRegistrySuperType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void register(V value) {
        if (value.getRegistryName() == null) {
            throw new IllegalStateException("No registry name for " + value);
        }
        entries.register(value.getRegistryName(), value);
    }

    @SafeVarargs
    public final void registerAll(V... values) {
        for (V value : values) {
            register(value);
        }
    }

    public V getValue(ResourceLocation id) {
        return entries.get(id);
    }

    public ResourceLocation getKey(V value) {
        return entries.getKey(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public Collection<V> getValues() {
        return entries.values();
    }

    public java.util.Set<ResourceLocation> getKeys() {
        return entries.keySet();
    }
}
