// Stand-in for Minecraft's ItemTagsProvider.
package net.minecraft.data;

import net.minecraft.item.Item;

public abstract class ItemTagsProvider extends TagsProvider<Item> {
    /**
     * The block tags argument is ignored here; in Minecraft it lets copy() turn block tags into
     * item tags.
     */
    public ItemTagsProvider(DataGenerator generator, BlockTagsProvider blockTags) {
        super(generator, "items", Item::getRegistryName);
    }
}
