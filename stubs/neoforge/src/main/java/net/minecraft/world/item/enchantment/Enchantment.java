// Stand-in for Minecraft's Enchantment: its name and highest level.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(Component description, int maxLevel) {

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getAnvilCost() {
        return 1;
    }

    public boolean canEnchant(ItemStack stack) {
        return stack.isDamageableItem() || stack.is(net.minecraft.world.item.Items.BOOK) || stack.is(net.minecraft.world.item.Items.ENCHANTED_BOOK);
    }

    /** Two enchantments go together unless they are the same one. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        // Only identity here; Minecraft also checks each enchantment's exclusive set.
        return !first.equals(second);
    }

    /** The name with the level in roman numerals, as tooltips show it. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }
}
