// Stand-in for Minecraft's BundleContents: the members this project calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public List<ItemStack> items() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Mutable asMutable() {
        return new Mutable(this);
    }

    public static class Mutable extends SimpleMutableContainer {
        public Mutable(BundleContents contents) {
            super(contents.items);
        }

        public BundleContents toImmutable() {
            return new BundleContents(items());
        }
    }
}
