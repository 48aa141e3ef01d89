// Stand-in for Minecraft's ItemTags, with Forge's optional tags.
package net.minecraft.tags;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class ItemTags {
    public static ITag.INamedTag<Item> createOptional(ResourceLocation id) {
        return TagCollectionManager.func_242178_a().func_241836_b().of(id);
    }
}
