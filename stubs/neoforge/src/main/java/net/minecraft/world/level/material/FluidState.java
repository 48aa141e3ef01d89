// Stand-in for Minecraft's FluidState: a fluid at a position, source or flowing.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public record FluidState(Fluid type, boolean isSource) {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, false);

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    /** The vanilla fluid tags hold the fluid of the same name. */
    public boolean is(TagKey<Fluid> tag) {
        Identifier id = BuiltInRegistries.FLUID.getKey(type);
        return id != null && id.equals(tag.location());
    }
}
