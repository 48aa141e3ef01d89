// Stand-in for Minecraft's BrewingInput: the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** A potion being brewed and the reagent brewed into it. */
public record BrewingInput(ItemStack base, ItemStack ingredient) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        return index == 0 ? base : ingredient;
    }

    @Override
    public int size() {
        return 2;
    }
}
