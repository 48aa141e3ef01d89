// Stand-in for Minecraft's Ingredient: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;

public final class Ingredient implements Predicate<ItemStack> {
    private final List<Item> items;
    private final ICustomIngredient custom;

    private Ingredient(List<Item> items) {
        this.items = items;
        this.custom = null;
    }

    public Ingredient(ICustomIngredient custom) {
        this.items = custom.items().map(Holder::value).toList();
        this.custom = custom;
    }

    public static Ingredient of(Stream<? extends ItemLike> items) {
        return new Ingredient(items.map(ItemLike::asItem).toList());
    }

    public static Ingredient of(ItemLike item) {
        return new Ingredient(List.of(item.asItem()));
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Stream.of(items).map(ItemLike::asItem).toList());
    }

    @Override
    public boolean test(ItemStack stack) {
        return custom != null ? custom.test(stack) : items.contains(stack.getItem());
    }

    public Stream<Holder<Item>> items() {
        return items.stream().map(Holder::direct);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public SlotDisplay display() {
        if (custom != null) {
            return custom.display();
        }
        return items.size() == 1 ? new SlotDisplay.ItemSlotDisplay(items.get(0)) : new SlotDisplay.Composite(items.stream().<SlotDisplay>map(SlotDisplay.ItemSlotDisplay::new).toList());
    }
}
