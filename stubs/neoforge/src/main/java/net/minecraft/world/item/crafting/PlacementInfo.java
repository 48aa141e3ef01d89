// Stand-in for Minecraft's PlacementInfo: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());
    private final List<Optional<Ingredient>> ingredients;

    private PlacementInfo(List<Optional<Ingredient>> ingredients) {
        this.ingredients = ingredients;
    }

    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> ingredients) {
        return new PlacementInfo(ingredients);
    }

    /**
     * Here the list keeps one optional per slot, empty slots included, while Minecraft's lists
     * only the ingredients that are present.
     */
    public List<Optional<Ingredient>> ingredients() {
        return ingredients;
    }

    public boolean isImpossibleToPlace() {
        return ingredients.isEmpty();
    }
}
