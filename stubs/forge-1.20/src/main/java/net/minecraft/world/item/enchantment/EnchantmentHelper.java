// Stand-in for Minecraft's EnchantmentHelper: reads a stack's (or a book's stored) enchantments.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        CompoundTag tag = stack.getTag();
        if (tag != null) {
            // Picks the list by which key the tag holds, while Minecraft reads StoredEnchantments
            // only for enchanted books.
            String key = tag.m_128425_("StoredEnchantments", 9) ? "StoredEnchantments" : "Enchantments";
            for (Tag t : tag.m_128437_(key, 10)) {
                CompoundTag entry = (CompoundTag) t;
                Enchantment enchantment = Enchantments.BY_ID.get(entry.m_128461_("id"));
                if (enchantment != null) result.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return result;
    }
}
