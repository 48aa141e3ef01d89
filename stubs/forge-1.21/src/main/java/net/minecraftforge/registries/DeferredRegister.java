// Stand-in for Forge's deferred register: creates its entries when its registry's event fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String modId;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final java.util.List<RegistryObject<T>> objects = new java.util.ArrayList<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String modId) {
        this.key = key;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
        return new DeferredRegister<>(key, modId);
    }

    @SuppressWarnings("unchecked")
    private Registry<T> registry() {
        return (Registry<T>) BuiltInRegistries.byKey(key.location());
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modId, name);
        // A repeated name replaces the supplier and adds a second object; Forge throws on
        // duplicates.
        entries.put(id, supplier);
        RegistryObject<I> object = new RegistryObject<>(id, registry().holder(id));
        objects.add((RegistryObject<T>) object);
        return object;
    }

    public java.util.Collection<RegistryObject<T>> getEntries() {
        return objects;
    }

    /**
     * Calling this twice adds a second listener, where Forge refuses a second bus.
     */
    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> {
            Registry<T> registry = event.getRegistry(key);
            if (registry != null) {
                entries.forEach((id, supplier) -> Registry.register(registry, id, supplier.get()));
            }
        });
    }
}
