// Stand-in for Minecraft's ITagCollectionSupplier.
package net.minecraft.tags;

import net.minecraft.item.Item;

/**
 * Holds only item tags, unlike Minecraft's.
 */
public class ITagCollectionSupplier {
    private final ITagCollection<Item> items = new ITagCollection<>();

    public ITagCollection<Item> func_241836_b() {
        return items;
    }
}
