/*
 * Crafting recipe that recolors a filled map. The grid must hold exactly one custom potion and one
 * filled map with nothing else, and the result is a single copy of that map with the potion's ink
 * color stored on it.
 */
package org.valsatec.minecraft.adventurer.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.recipe.util.RecipeBase;
import org.valsatec.minecraft.adventurer.registry.ModItems;
import org.valsatec.minecraft.adventurer.util.Utils;

public class RecipeFilledMap extends RecipeBase {
  public static final RecipeSerializer<RecipeFilledMap> RECIPE_SERIALIZER = createSimpleSerializer(RecipeFilledMap::new);

  @Override
  public RecipeSerializer<? extends CustomRecipe> getSerializer() {
    return RECIPE_SERIALIZER;
  }

  @Override
  public boolean matches(CraftingInput craftingInput, Level level) {
    int pCount = 0;
    int mCount = 0;
    int aCount = 0;
    for (int i = 0; i < craftingInput.size(); i++) {
      ItemStack itemStack = craftingInput.getItem(i);
      if (itemStack.getItem() == ModItems.POTION.value()) {
        pCount++;
      } else if (itemStack.getItem() == Items.FILLED_MAP) {
        mCount++;
      } else if (itemStack.getItem() != Items.AIR) {
        aCount++;
      }
    }
    // Example: a potion plus a map matches; adding a second map or any other item, or leaving out
    // the potion, fails. Empty slots read as AIR and are ignored.
    return pCount == 1 && mCount == 1 && aCount == 0;
  }

  @Override
  public ItemStack assemble(CraftingInput craftingInput) {
    ItemStack p = null;
    ItemStack m = null;
    for (int i = 0; i < craftingInput.size(); i++) {
      ItemStack itemStack = craftingInput.getItem(i);
      if (itemStack.getItem() == ModItems.POTION.value()) {
        p = itemStack;
      }
      if (itemStack.getItem() == Items.FILLED_MAP) {
        m = itemStack;
      }
    }
    if (p == null || m == null) {
      return ItemStack.EMPTY;
    }

    int color = ItemBase.getInkColor(p);
    // Colors outside 0..255, such as -1 or 300, yield no result even though matches accepted the
    // grid.
    if (color < 0 || color > 255) {
      return ItemStack.EMPTY;
    }

    // Copying before split leaves the input map untouched and makes the result exactly one map
    // that keeps its existing data.
    ItemStack resultItem = m.copy().split(1);
    ItemBase.setMapColor(resultItem, color);
    // The guard skips the tag lookup when debug logging is off.
    if (ModLoader.LOGGER.isDebugEnabled()) {
      ModLoader.LOGGER.debug("Return {} {}", resultItem, Utils.getTag(resultItem).get());
    }
    return resultItem;
  }
}
