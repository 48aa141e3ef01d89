// Stand-in for Minecraft's item tags: the ids this project reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> BANNERS = bind("banners");
    public static final TagKey<Item> LOGS = bind("logs");
    public static final TagKey<Item> PLANKS = bind("planks");
    public static final TagKey<Item> WOOL = bind("wool");

    private static TagKey<Item> bind(String name) {
        return create(ResourceLocation.withDefaultNamespace(name));
    }

    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.create(Registries.ITEM, location);
    }
}
