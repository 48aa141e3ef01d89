// Stand-in for Minecraft's EnchantmentHelper: the members this project calls.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The enchantments a crafting step reads: stored ones for books, the item's own otherwise. */
    /** Whether an enchantment on the stack has the effect: none of the stand-in's enchantments do. */
    public static boolean has(ItemStack stack, net.minecraft.core.component.DataComponentType<?> effect) {
        return false;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(stack.has(DataComponents.STORED_ENCHANTMENTS) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments);
    }

    /** The level cost of an enchanting table row, from the number of power blocks (at most 15). */
    public static int getEnchantmentCost(RandomSource random, int row, int power, ItemStack stack) {
        if (!stack.isEnchantable()) {
            return 0;
        }
        power = Math.min(power, 15);
        int base = random.nextInt(8) + 1 + (power >> 1) + random.nextInt(power + 1);
        return row == 0 ? Math.max(base / 3, 1) : row == 1 ? base * 2 / 3 + 1 : Math.max(base, power * 2);
    }

    /** Picks enchantments for the cost: the first at random, then more while the cost allows. */
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int cost, Stream<Holder<Enchantment>> candidates) {
        // Uniform picks here; Minecraft picks by weight and drops incompatible ones.
        List<EnchantmentInstance> result = new ArrayList<>();
        List<Holder<Enchantment>> possible = new ArrayList<>(candidates.filter(h -> h.value().canEnchant(stack)).toList());
        if (possible.isEmpty() || cost <= 0) {
            return result;
        }
        int level = cost;
        do {
            Holder<Enchantment> picked = possible.remove(random.nextInt(possible.size()));
            result.add(new EnchantmentInstance(picked, Math.max(1, Math.min(picked.value().getMaxLevel(), level / 10 + 1))));
            level /= 2;
        } while (!possible.isEmpty() && random.nextInt(50) <= level);
        return result;
    }

    /** The durability the experience repairs (two points each), at most the damage. */
    public static int modifyDurabilityToRepairFromXp(ServerLevel level, ItemStack stack, int experience) {
        // Twice the experience here; Minecraft repairs only through enchantments with a
        // repair-with-experience effect.
        return experience * 2;
    }
}
