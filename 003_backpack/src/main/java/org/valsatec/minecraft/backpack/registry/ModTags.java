/*
 * Item tag keys in the mod namespace. Only the keys are made here; the tag contents come from data
 * files.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import org.valsatec.minecraft.backpack.util.Utils;

public class ModTags {
    public static final TagKey<Item> backpacks = Utils.modTag("backpacks");
    public static final TagKey<Item> huds = Utils.modTag("huds");
    public static final TagKey<Item> backpack_bases = Utils.modTag("backpack_bases");
}
