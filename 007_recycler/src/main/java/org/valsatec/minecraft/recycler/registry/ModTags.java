/*
 * Declares the mod's item tags disks, disk_0 to disk_5 and vials, all in the corail_recycler_ne
 * namespace. They are created as constants when the nested Items class loads.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.item.Item;
import net.minecraft.tags.ITag;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ResourceLocation;

public class ModTags {
    public static class Items {
        public static final ITag<Item> disks = tag("disks");
        public static final ITag<Item> disk_0 = tag("disk_0");
        public static final ITag<Item> disk_1 = tag("disk_1");
        public static final ITag<Item> disk_2 = tag("disk_2");
        public static final ITag<Item> disk_3 = tag("disk_3");
        public static final ITag<Item> disk_4 = tag("disk_4");
        public static final ITag<Item> disk_5 = tag("disk_5");
        public static final ITag<Item> vials = tag("vials");

        private static ITag<Item> tag(String name) {
            // createOptional gives a tag that stays empty, rather than failing, when no data
            // defines it, so membership checks on a missing tag return false.
            return ItemTags.createOptional(new ResourceLocation("corail_recycler_ne", name));
        }
    }
}
