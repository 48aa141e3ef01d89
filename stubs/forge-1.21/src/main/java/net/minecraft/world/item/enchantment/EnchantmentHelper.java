// Stand-in for Minecraft's enchantment helper: the calls this project makes.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        // A plain book also uses stored enchantments here, unlike Minecraft.
        DataComponentType<ItemEnchantments> type = stack.is(Items.ENCHANTED_BOOK) || stack.is(Items.BOOK)
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        updater.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        stack.set(type, result);
        return result;
    }

    /** Repair-with-xp enchantments multiply the repair; the stand-in has no other repair effects. */
    public static int modifyDurabilityToRepairFromXp(ServerLevel level, ItemStack stack, int amount) {
        // Amount returned unchanged; Minecraft applies repair-with-xp effects.
        return amount;
    }
}
