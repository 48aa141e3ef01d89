// Stand-in for Minecraft's Recipe: the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    Codec<ResourceKey<Recipe<?>>> KEY_CODEC = Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.RECIPE, id), ResourceKey::location);

    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    PlacementInfo placementInfo();

    default List<RecipeDisplay> display() {
        return List.of();
    }

    default boolean isSpecial() {
        return false;
    }

    /** What stays in the grid after crafting: each item's crafting remainder. */
    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> list = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            var remainder = input.getItem(i).getCraftingRemainder();
            if (remainder != null) {
                list.set(i, remainder.create());
            }
        }
        return list;
    }

    record CommonInfo(boolean showNotification) {
    }
}
