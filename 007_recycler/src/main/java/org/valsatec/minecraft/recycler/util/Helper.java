// Helpers of the recycling manager: the experience held in enchantments, and item tags by id.
package org.valsatec.minecraft.recycler.util;

import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.tags.ITag;
import net.minecraft.tags.TagCollectionManager;
import net.minecraft.util.ResourceLocation;

public class Helper {
    private Helper() {
    }

    /** Seven points (one orb) per enchantment level, in hundredths as the recyclers spend them. */
    public static int getEnchantmentXp(Map<Enchantment, Integer> enchantments) {
        // Example: levels 2 and 1 give 3 × 700 = 2100 hundredths, which is 21 points.
        return enchantments.values().stream().mapToInt(level -> level * 700).sum();
    }

    /** The loaded item tag, or null when no data pack defines it. */
    public static ITag<Item> getTag(ResourceLocation id) {
        // Reads the tags loaded right now, so the result follows the data packs currently in use.
        return TagCollectionManager.func_242178_a().func_241836_b().func_199910_a(id);
    }
}
