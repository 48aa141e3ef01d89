// Stand-in for Minecraft's TagCollectionManager: the tags the server loaded.
package net.minecraft.tags;

public class TagCollectionManager {
    private static final ITagCollectionSupplier MANAGER = new ITagCollectionSupplier();

    public static ITagCollectionSupplier func_242178_a() {
        return MANAGER;
    }
}
