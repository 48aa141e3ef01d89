// Stand-in for Minecraft's IRecipeType.
package net.minecraft.item.crafting;

public interface IRecipeType<T extends IRecipe<?>> {
    /**
     * Unlike Minecraft's, this type is not registered.
     */
    IRecipeType<ICraftingRecipe> field_222149_a = new IRecipeType<>() {
        @Override
        public String toString() {
            return "crafting";
        }
    };
}
