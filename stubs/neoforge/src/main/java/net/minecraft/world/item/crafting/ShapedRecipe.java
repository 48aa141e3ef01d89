// Stand-in for Minecraft's ShapedRecipe: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    public static final RecipeSerializer<ShapedRecipe> SERIALIZER = new RecipeSerializer<>(null, null);
    private final CraftingRecipe.CraftingBookInfo bookInfo;
    public final ShapedRecipePattern pattern;
    private final ItemStackTemplate result;

    /**
     * The commonInfo argument is dropped here, so this stub keeps no notification setting, unlike
     * Minecraft's ShapedRecipe.
     */
    public ShapedRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, ShapedRecipePattern pattern, ItemStackTemplate result) {
        this.bookInfo = bookInfo;
        this.pattern = pattern;
        this.result = result;
    }

    public ItemStackTemplate getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return getResultItem(null).create();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.createFromOptionals(pattern.ingredients());
    }

    /**
     * The crafting station slot is left empty here, while Minecraft's shaped recipes show the
     * crafting table there.
     */
    @Override
    public List<RecipeDisplay> display() {
        return List.of(new ShapedCraftingRecipeDisplay(pattern.width(), pattern.height(),
                pattern.ingredients().stream().map(i -> i.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE)).toList(),
                new SlotDisplay.ItemStackSlotDisplay(getResultItem(null)), SlotDisplay.Empty.INSTANCE));
    }
}
