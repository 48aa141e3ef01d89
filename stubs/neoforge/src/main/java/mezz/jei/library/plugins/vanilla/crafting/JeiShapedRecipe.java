// Stand-in for JEI's JeiShapedRecipe: a shaped crafting recipe that JEI shows with the given result displays.
package mezz.jei.library.plugins.vanilla.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class JeiShapedRecipe extends ShapedRecipe {
    private final List<SlotDisplay> results;

    public JeiShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, List<SlotDisplay> results, ItemStackTemplate result) {
        super(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(category, group), pattern, result);
        this.results = results;
    }

    public List<SlotDisplay> getResults() {
        return results;
    }
}
