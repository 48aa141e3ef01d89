// Stand-in for Minecraft's holder lookup: the registries that serialisation reads.
package net.minecraft.core;

public interface HolderLookup {
    /**
     * Empty here; Minecraft's provider offers registry lookups.
     */
    interface Provider {
    }
}
