/*
 * Durability-based tool that shows its remaining durability as a charge percentage in the tooltip,
 * with no enchantment glint and no durability bar. getChargePropertyOverride computes the
 * fraction, and addTooltipText reuses it for its text line.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemTool extends ItemBase
{
  public ItemTool(String name, String type, Item.Properties properties)
  {
    super(name, type, properties);
  }

  public boolean isFoil(ItemStack stack)
  {
    return false;
  }

  @Override
  public void addTooltipText(ItemStack stack, HolderLookup.Provider provider, Consumer<Component> tooltip)
  {
    addType(tooltip);
    int damage = stack.getDamageValue();
    if(damage > 0)
    {
      // Example: max 200 and damage 50 give 0.75, formatted with "%2.0f" as "75%". An undamaged
      // tool skips this line.
      String v = String.format("%2.0f", getChargePropertyOverride(stack, null, null, 0)*100)+"%";
      tooltip.accept(withColor(modItemText("tool_f.data.charge", v), C_DATA));
    }
  }

  @Override
  public Optional<TooltipComponent> getTooltipImage(ItemStack stack)
  {
    return Optional.of(new ItemStackTooltipComponent(stack));
  }

  public boolean isBarVisible(ItemStack itemStack)
  {
    return false;
  }

  /**
   * Only the stack is read and the other parameters are ignored, which is why the tooltip code can
   * pass nulls and 0.
   */
  public static float getChargePropertyOverride(ItemStack itemStack, ClientLevel clientLevel, ItemOwner entity, int i)
  {
    // Remaining durability divided by max durability, clamped into the range 0 to 1.
    return org.joml.Math.clamp(0f, 1f, 1f*(itemStack.getMaxDamage()-itemStack.getDamageValue())/itemStack.getMaxDamage());
  }
}
