// Stand-in for Minecraft's PotionIngredient: the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public final class PotionIngredient {
    private PotionIngredient() {
    }

    /** Whether a brewing recipe takes the stack as the potion it brews. */
    public static boolean isPotionInput(ItemStack stack, RecipeAccess recipes) {
        return recipes instanceof RecipeManager manager && manager.getRecipes().stream()
                .anyMatch(h -> h.value() instanceof BrewingRecipe brewing && brewing.base().test(stack));
    }
}
