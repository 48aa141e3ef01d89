// Stand-in for JEI's RecipeRegistration: keeps the recipes that plugins add, by recipe type.
package mezz.jei.library.load.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeRegistration;

public class RecipeRegistration implements IRecipeRegistration {
    private final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    @Override
    public <T> void addRecipes(IRecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(IRecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }
}
