// Stand-in for Minecraft's IRecipe.
package net.minecraft.item.crafting;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

/**
 * Lacks Minecraft's matches, crafting-result and serializer methods.
 */
public interface IRecipe<C extends IInventory> {
    ResourceLocation func_199560_c();

    ItemStack func_77571_b();

    NonNullList<Ingredient> func_192400_c();

    IRecipeType<?> func_222127_g();

    default boolean func_192399_d() {
        return false;
    }
}
