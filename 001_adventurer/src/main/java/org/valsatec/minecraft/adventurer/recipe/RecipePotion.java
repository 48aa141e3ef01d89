/*
 * Crafting recipe that makes the mod's ink potion. One vanilla potion plus one or more dyes, with
 * nothing else in the grid, produce a new custom potion whose ink color is set from all the dyes.
 */
package org.valsatec.minecraft.adventurer.recipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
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

public class RecipePotion extends RecipeBase {
  public static final RecipeSerializer<RecipePotion> RECIPE_SERIALIZER = createSimpleSerializer(RecipePotion::new);

  @Override
  public RecipeSerializer<? extends CustomRecipe> getSerializer() {
    return RECIPE_SERIALIZER;
  }

  @Override
  public boolean matches(CraftingInput craftingInput, Level level) {
    int pCount = 0;
    int dCount = 0;
    int aCount = 0;
    for (int i = 0; i < craftingInput.size(); i++) {
      ItemStack itemStack = craftingInput.getItem(i);
      if (itemStack.getItem() instanceof DyeItem) {
        dCount++;
      } else if (itemStack.getItem() == Items.POTION) {
        pCount++;
      } else if (itemStack.getItem() != Items.AIR) {
        aCount++;
      }
    }
    // Example: a potion plus three dyes matches; two potions, no dye, or any extra item fails.
    return pCount == 1 && dCount > 0 && aCount == 0;
  }

  @Override
  public ItemStack assemble(CraftingInput craftingInput) {
    ItemStack p = null;
    List<ItemStack> dyes = new ArrayList<>();
    for (int i = 0; i < craftingInput.size(); i++) {
      ItemStack itemStack = craftingInput.getItem(i);
      if (itemStack.getItem() == Items.POTION) {
        p = itemStack;
      }
      if (itemStack.getItem() instanceof DyeItem) {
        // Each dye slot is added, repeats included, and the whole list goes to setInkColor.
        dyes.add(itemStack);
      }
    }
    if (p == null || dyes.isEmpty()) {
      return ItemStack.EMPTY;
    }

    int color = ItemBase.getInkColor(p);
    // A potion that already has an ink color yields no result, even though matches does not check
    // this.
    if (color != -1) {
      return ItemStack.EMPTY;
    }

    // The result starts from the custom potion's default stack, not from a copy of the input
    // potion.
    ItemStack resultItem = ((Item) ModItems.POTION.value()).getDefaultInstance();
    ItemBase.setInkColor(resultItem, dyes);
    if (ModLoader.LOGGER.isDebugEnabled()) {
      ModLoader.LOGGER.debug("Return {} {}", resultItem, Utils.getTag(resultItem).get());
    }
    return resultItem;
  }
}
