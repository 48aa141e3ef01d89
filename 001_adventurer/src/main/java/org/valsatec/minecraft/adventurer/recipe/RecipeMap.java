/*
 * Crafting recipe that turns a custom potion, a feather and a blank map into the mod's own map
 * item. matches tracks each of the three ingredients as one bit. assemble reads the potion's ink
 * color and structure id and writes them onto a new map, and getRemainingItems leaves a single
 * feather in the feather's slot.
 */
package org.valsatec.minecraft.adventurer.recipe;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.recipe.util.RecipeBase;
import org.valsatec.minecraft.adventurer.registry.ModItems;
import org.valsatec.minecraft.adventurer.util.Utils;

public class RecipeMap extends RecipeBase {
  public static final RecipeSerializer<RecipeMap> RECIPE_SERIALIZER = createSimpleSerializer(RecipeMap::new);

  @Override
  public RecipeSerializer<? extends CustomRecipe> getSerializer() {
    return RECIPE_SERIALIZER;
  }

  @Override
  public boolean matches(CraftingInput craftingInput, Level level) {
    Item p = ModItems.POTION.value();
    Item f = Items.FEATHER;
    Item m = Items.MAP;
    // Bits: 0b1 is the potion, 0b10 the feather and 0b100 the map; each ingredient may set its bit
    // once.
    int r = 0;
    for (int i = 0; i < craftingInput.size(); ++i) {
      ItemStack itemStack = craftingInput.getItem(i);
      if (itemStack.is(p) && (r & 0b1) != 0b1)
        r |= 0b1; // potion x 1
      else if (itemStack.is(f) && (r & 0b10) != 0b10)
        r |= 0b10; // feather x 1
      else if (itemStack.is(m) && (r & 0b100) != 0b100)
        r |= 0b100; // map x 1
      else if (!itemStack.isEmpty())
        return false;
    }

    // Example: potion, feather and map give 0b111 and match. A second potion fails the first
    // branch because its bit is already set, falls past the other branches, and being non-empty
    // returns false.
    return r == 0b111;
  }

  @Override
  public ItemStack assemble(CraftingInput craftingInput) {
    // Built before the inputs are checked and discarded when any check below fails.
    ItemStack resultItem = new ItemStack((ItemLike) ModItems.MAP.value());

    ItemStack p = null;
    ItemStack m = null;
    for (int i = 0; i < craftingInput.size(); i++) {
      ItemStack itemStack = craftingInput.getItem(i);
      if (itemStack.getItem() == ModItems.POTION.value()) {
        p = itemStack;
      }
      if (itemStack.getItem() == Items.MAP) {
        m = itemStack;
      }
    }
    if (p == null || m == null) {
      return ItemStack.EMPTY;
    }

    int color = ItemBase.getInkColor(p);
    // Only -1 is rejected here, unlike the 0..255 range check in RecipeFilledMap.
    if (color == -1) {
      return ItemStack.EMPTY;
    }
    String id = ItemBase.getInkStructure(p);
    // Both a color and a non-empty structure id are required before setMap is called.
    if (id.isEmpty()) {
      return ItemStack.EMPTY;
    }

    ItemBase.setMap(resultItem, color, id);

    if (ModLoader.LOGGER.isDebugEnabled()) {
      ModLoader.LOGGER.debug("Return {} {}", resultItem, Utils.getTag(resultItem).get());
    }
    return resultItem;
  }

  @Override
  public NonNullList<ItemStack> getRemainingItems(CraftingInput craftingInput) {
    NonNullList<ItemStack> nonnulllist = NonNullList.withSize(craftingInput.size(), ItemStack.EMPTY);

    for (int i = 0; i < nonnulllist.size(); ++i) {
      ItemStack item = craftingInput.getItem(i);
      if (item.is(Items.FEATHER)) {
        //羽毛只能消耗一个，保留返回另一个
        nonnulllist.set(i, item.copy().split(1));
      } else {
        // Other slots get the item's crafting remainder, if it has one, and stay empty otherwise.
        ItemStackTemplate reminder = item.getCraftingRemainder();
        if (reminder != null) {
          nonnulllist.set(i, reminder.create());
        }
      }
    }

    return nonnulllist;
  }
}
