/*
 * Item tag keys in the mod namespace, grouped in a nested Items class.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import org.valsatec.minecraft.dt.util.Utils;

public class ModTags {
    public static class Items {
        public static final TagKey<Item> vials = Utils.modTag("vials");
        public static final TagKey<Item> disks = Utils.modTag("disks");
        /**
         * disk_0 to disk_5 are six separate tags beside the shared disks tag. Their member items
         * come from tag data files.
         */
        public static final TagKey<Item> disk_0 = Utils.modTag("disk_0");
        public static final TagKey<Item> disk_1 = Utils.modTag("disk_1");
        public static final TagKey<Item> disk_2 = Utils.modTag("disk_2");
        public static final TagKey<Item> disk_3 = Utils.modTag("disk_3");
        public static final TagKey<Item> disk_4 = Utils.modTag("disk_4");
        public static final TagKey<Item> disk_5 = Utils.modTag("disk_5");
    }
}
