// Stand-in for Minecraft's RecipeManager: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** The recipes the server holds; the one made last is the one levels look recipes up in. */
public class RecipeManager implements RecipeAccess {
    private static RecipeManager current = new RecipeManager();
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        current = this;
    }

    public static RecipeManager current() {
        return current;
    }

    public void add(RecipeHolder<?> recipe) {
        recipes.add(recipe);
    }

    public List<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    @Override
    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return recipes.stream().filter(r -> r.id().equals(key)).findFirst();
    }

    /** The brewing reagents are the ingredients of the brewing recipes held. */
    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        Set<Item> items = new HashSet<>();
        if (key == RecipePropertySet.BREWING_REAGENTS) {
            for (RecipeHolder<?> holder : recipes) {
                if (holder.value() instanceof BrewingRecipe brewing) {
                    brewing.ingredient().items().forEach(h -> items.add(h.value()));
                }
            }
        }
        return new RecipePropertySet(items);
    }

    /**
     * The check searches the most recently made RecipeManager on every call and remembers nothing,
     * while Minecraft's looks in the level's recipes and remembers the last match.
     */
    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return (input, level) -> current.getRecipeFor(type, input, level);
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
    }
}
