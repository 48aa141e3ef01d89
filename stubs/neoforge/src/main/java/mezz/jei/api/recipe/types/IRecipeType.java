// Stand-in for JEI's IRecipeType: the members this project calls.
package mezz.jei.api.recipe.types;

public interface IRecipeType<T> {
    net.minecraft.resources.Identifier getUid();
}
