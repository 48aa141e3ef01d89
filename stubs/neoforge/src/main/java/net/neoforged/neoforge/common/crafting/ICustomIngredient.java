// Stand-in for NeoForge's ICustomIngredient: the members this project calls.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public interface ICustomIngredient {
    boolean test(ItemStack stack);

    Stream<Holder<Item>> items();

    SlotDisplay display();
}
