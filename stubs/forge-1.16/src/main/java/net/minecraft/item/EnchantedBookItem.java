// Stand-in for Minecraft's EnchantedBookItem: adds stored enchantments.
package net.minecraft.item;

import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.EnchantmentHelper;

/**
 * Minecraft's enchanted book always glows; here it glows only when Item's Enchantments check
 * passes.
 */
public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    public static void func_92115_a(ItemStack stack, EnchantmentData data) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.func_82781_a(stack);
        enchantments.merge(data.field_76302_b, data.field_76303_c, Math::max);
        EnchantmentHelper.func_82782_a(enchantments, stack);
    }
}
