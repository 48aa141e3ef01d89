// Stand-in for Forge's registry object: resolves after the registration event.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final Holder.Reference<?> holder;

    RegistryObject(ResourceLocation id, Holder.Reference<?> holder) {
        this.id = id;
        this.holder = holder;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) holder.value();
    }

    public boolean isPresent() {
        return holder.isBound();
    }

    public ResourceLocation getId() {
        return id;
    }
}
