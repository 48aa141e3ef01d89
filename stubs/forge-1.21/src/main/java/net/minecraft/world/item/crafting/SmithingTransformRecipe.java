// Stand-in for Minecraft's smithing transform: template, base and addition to a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SmithingTransformRecipe implements SmithingRecipe {
    final Ingredient template;
    final Ingredient base;
    final Ingredient addition;
    final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    public NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }
}
