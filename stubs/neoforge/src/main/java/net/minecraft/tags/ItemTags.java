// Stand-in for Minecraft's ItemTags: the members this project calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {
    }

    public static TagKey<Item> create(Identifier id) {
        return TagKey.create(Registries.ITEM, id);
    }

    public static final TagKey<Item> HOES = create(Identifier.withDefaultNamespace("hoes"));
    public static final TagKey<Item> ENCHANTING_FUELS = create(Identifier.withDefaultNamespace("enchanting_fuels"));
}
