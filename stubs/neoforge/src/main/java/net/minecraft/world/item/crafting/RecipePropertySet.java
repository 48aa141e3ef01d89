// Stand-in for Minecraft's RecipePropertySet: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The items that some recipes accept in a slot, as the server tells the client. */
public final class RecipePropertySet implements Predicate<ItemStack> {
    public static final ResourceKey<RecipePropertySet> BREWING_REAGENTS = ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set")), Identifier.withDefaultNamespace("brewing_reagents"));
    private final Set<Item> items;

    public RecipePropertySet(Set<Item> items) {
        this.items = items;
    }

    @Override
    public boolean test(ItemStack stack) {
        return items.contains(stack.getItem());
    }
}
