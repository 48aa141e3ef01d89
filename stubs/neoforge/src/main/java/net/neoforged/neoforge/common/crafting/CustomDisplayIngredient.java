// Stand-in for NeoForge's CustomDisplayIngredient: the members this project calls.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** An ingredient that matches as the one it wraps but is shown as the display given. */
public record CustomDisplayIngredient(Ingredient base, SlotDisplay display) implements ICustomIngredient {
    @Override
    public boolean test(ItemStack stack) {
        return base.test(stack);
    }

    @Override
    public Stream<Holder<Item>> items() {
        return base.items();
    }
}
