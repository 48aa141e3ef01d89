/*
 * Base for custom crafting recipes that hold no data of their own, with a helper that takes one
 * item from a slot and a factory that builds a serializer from a recipe instance.
 */
package org.valsatec.minecraft.adventurer.recipe.util;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public abstract class RecipeBase extends CustomRecipe {

    protected static ItemStack split(CraftingContainer inventory, int slotId) {
        // The stack is copied before splitting, so the container's stack is left unchanged and the
        // result holds at most one item.
        return inventory.getItem(slotId).copy().split(1);
    }

    protected static <T extends RecipeBase> RecipeSerializer<T> createSimpleSerializer(final Supplier<T> supplier) {
        // The supplier runs once here, and both codecs always yield this same instance.
        T v = supplier.get();
        return new RecipeSerializer<>(MapCodec.unit(v), StreamCodec.unit(v));
    }
}
