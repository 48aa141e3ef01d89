// Stand-in for Minecraft's EnchantmentHelper: enchantments kept in the stack's tag by id and level.
package net.minecraft.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    static String key(ItemStack stack) {
        return stack.func_77973_b() == Items.field_151134_bR ? "StoredEnchantments" : "Enchantments";
    }

    public static Map<Enchantment, Integer> func_82781_a(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        if (stack.func_77942_o()) {
            ListNBT list = stack.func_77978_p().func_150295_c(key(stack), 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundNBT entry = list.func_150305_b(i);
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(entry.func_74779_i("id")));
                if (enchantment != null) {
                    result.put(enchantment, (int) entry.func_74765_d("lvl"));
                }
            }
        }
        return result;
    }

    public static void func_82782_a(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListNBT list = new ListNBT();
        enchantments.forEach((e, level) -> list.add(entry(e, level)));
        if (list.isEmpty()) {
            stack.func_196083_e(key(stack));
        } else {
            stack.func_196082_o().func_218657_a(key(stack), list);
        }
    }

    static CompoundNBT entry(Enchantment enchantment, int level) {
        CompoundNBT entry = new CompoundNBT();
        entry.func_74778_a("id", String.valueOf(enchantment.getRegistryName()));
        entry.func_218657_a("lvl", new net.minecraft.nbt.NumberNBT((short) level, (byte) 2));
        return entry;
    }

    /**
     * For an enchanted book this stub reads the stored enchantments. Minecraft's level lookup
     * reads only the Enchantments list, so it gives 0 for a book.
     */
    public static int func_77506_a(Enchantment enchantment, ItemStack stack) {
        return func_82781_a(stack).getOrDefault(enchantment, 0);
    }
}
