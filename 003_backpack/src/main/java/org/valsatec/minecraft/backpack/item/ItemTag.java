/*
 * Item whose stack holds one tag entry, a name plus a list of items, and shows the stack as a
 * tooltip image. setDisplayData fills such a stack. It checks the item, builds a TagsData with one
 * TagData from a name stack and the component stacks, stores it, then passes the name stack to
 * setComponents. Until tags data is present, getDescriptionId gives a generic template name. The
 * creative tab gets one prebuilt stack from RecipeBuilder.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.Collections;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.valsatec.minecraft.backpack.data.TagsData;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;

public class ItemTag extends ItemBase
{
  public ItemTag(String name, Item.Properties properties)
  {
    super(name, "", properties);
  }

  @Override
  public String getDescriptionId(ItemStack stack)
  {
    return hasTagsData(stack) ? super.getDescriptionId(stack) : modItemKey("tag_template");
  }

  /**
   * Overridden empty, so this item adds no text lines of its own to the tooltip.
   */
  @Override
  public void addTooltipText(ItemStack stack, HolderLookup.Provider provider, Consumer<Component> tooltip)
  {
  }

  @Override
  public Optional<TooltipComponent> getTooltipImage(ItemStack stack)
  {
    return Optional.of(new ItemStackTooltipComponent(stack));
  }

  public static void setDisplayData(HolderLookup.Provider provider, ItemStack stack, ItemStack nameStack, ItemStack... components)
  {
    // Only TAG stacks may be written; any other item throws IllegalStateException before anything
    // is changed.
    if(stack.getItem()!= ModItems.TAG.get())
      throw new IllegalStateException();

    MutableComponent name = Component.empty();
    Component customName = nameStack.get(DataComponents.CUSTOM_NAME);
    // Without a custom name the entry's name stays an empty component; it does not fall back to
    // the item's name.
    if(customName!=null)
    {
      name.append(nameStack.getStyledHoverName());
    }

    // Each component stack is replaced by a fresh stack of the same item, with count 1 and default
    // components, so the counts and data of the inputs are not kept.
    setTagsData(provider, stack, new TagsData(Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                           Collections.singletonList(new TagsData.TagData(name, Stream.of(components).map(s->new ItemStack(s.getItem()))
                                                                                                   .toArray(ItemStack[]::new)))));

    setComponents(provider, stack, nameStack);
  }

  @Override
  public void fillItemCategory(CreativeModeTab.Output output)
  {
    // The only creative entry is a tag named "Resources" built around an emerald.
    output.accept(RecipeBuilder.of(RecipeBuilder.getTagBuilder("Resources", new ItemStack(Items.EMERALD))));
  }
}
