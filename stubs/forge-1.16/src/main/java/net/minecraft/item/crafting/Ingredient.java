// Stand-in for Minecraft's Ingredient: the stacks that fit one recipe slot.
package net.minecraft.item.crafting;

import java.util.Arrays;

import net.minecraft.item.ItemStack;
import net.minecraft.util.IItemProvider;

/**
 * Unlike Minecraft's, not a Predicate and holds no tags, only stacks.
 */
public class Ingredient {
    public static final Ingredient field_193370_a = new Ingredient(new ItemStack[0]);

    private final ItemStack[] stacks;

    private Ingredient(ItemStack[] stacks) {
        this.stacks = stacks;
    }

    public static Ingredient func_199804_a(IItemProvider... items) {
        return items.length == 0 ? field_193370_a : new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] func_193365_a() {
        return stacks;
    }
}
