// Stand-in for Minecraft's ICraftingRecipe.
package net.minecraft.item.crafting;

/**
 * Minecraft's interface is typed on CraftingInventory, not IInventory.
 */
public interface ICraftingRecipe extends IRecipe<net.minecraft.inventory.IInventory> {
    @Override
    default IRecipeType<?> func_222127_g() {
        return IRecipeType.field_222149_a;
    }
}
