// Stand-in for Minecraft's Fluid: the members this project calls.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;

public class Fluid {
    private final java.util.function.Supplier<Item> bucket;

    public Fluid(java.util.function.Supplier<Item> bucket) {
        this.bucket = bucket;
    }

    public Item getBucket() {
        return bucket.get();
    }

    /** The still form of the fluid. */
    public Fluid getSource() {
        return this;
    }
}
