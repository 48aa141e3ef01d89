// Stand-in for Forge's Tags: the common tags this project names.
package net.minecraftforge.common;

import net.minecraft.item.Item;
import net.minecraft.tags.ITag;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ResourceLocation;

public class Tags {
    public static class Items {
        public static final ITag.INamedTag<Item> SEEDS = ItemTags.createOptional(new ResourceLocation("forge", "seeds"));
    }
}
