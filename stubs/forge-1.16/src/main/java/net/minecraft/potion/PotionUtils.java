// Stand-in for Minecraft's PotionUtils: a stack's potion and custom effects, kept in its tag.
package net.minecraft.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class PotionUtils {
    public static final Map<String, Potion> POTIONS = new HashMap<>();

    public static Potion func_185191_c(ItemStack stack) {
        // Gives null for a stack with no tag or an unknown name, where Minecraft gives
        // Potions.EMPTY.
        return stack.func_77942_o() ? POTIONS.get(stack.func_77978_p().func_74779_i("Potion")) : null;
    }

    public static ItemStack func_185188_a(ItemStack stack, Potion potion) {
        POTIONS.putIfAbsent(potion.getName(), potion);
        stack.func_196082_o().func_74778_a("Potion", potion.getName());
        return stack;
    }

    public static List<EffectInstance> func_185189_a(ItemStack stack) {
        List<EffectInstance> result = new ArrayList<>();
        Potion potion = func_185191_c(stack);
        if (potion != null) {
            result.addAll(potion.func_185170_a());
        }
        if (stack.func_77942_o()) {
            ListNBT list = stack.func_77978_p().func_150295_c("CustomPotionEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundNBT e = list.func_150305_b(i);
                Effect effect = ForgeRegistries.POTIONS.getValue(new ResourceLocation(e.func_74779_i("Id")));
                if (effect != null) {
                    result.add(new EffectInstance(effect, e.func_74762_e("Duration"), e.func_74762_e("Amplifier")));
                }
            }
        }
        return result;
    }

    public static ItemStack func_185184_a(ItemStack stack, Collection<EffectInstance> effects) {
        if (!effects.isEmpty()) {
            ListNBT list = stack.func_196082_o().func_150295_c("CustomPotionEffects", 10);
            for (EffectInstance effect : effects) {
                CompoundNBT e = new CompoundNBT();
                // Stores the registry name as a string, where Minecraft stores a numeric Id byte.
                e.func_74778_a("Id", effect.func_76453_d());
                e.func_74768_a("Duration", effect.func_76459_b());
                e.func_74768_a("Amplifier", effect.func_76458_c());
                list.add(e);
            }
            stack.func_196082_o().func_218657_a("CustomPotionEffects", list);
        }
        return stack;
    }
}
