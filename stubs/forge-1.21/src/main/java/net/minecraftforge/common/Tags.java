// Stand-in for Forge's common item tags.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class Tags {
    public static class Items {
        public static final TagKey<Item> NUGGETS = tag("nuggets");
        public static final TagKey<Item> SEEDS = tag("seeds");
        public static final TagKey<Item> STONES = tag("stones");
        public static final TagKey<Item> COBBLESTONES = tag("cobblestones");

        private static TagKey<Item> tag(String name) {
            return ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", name));
        }
    }
}
