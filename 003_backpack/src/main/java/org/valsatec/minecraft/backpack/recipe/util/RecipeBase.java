/*
 * Base for custom crafting recipes that builds and caches the recipe-book placement info and a
 * single 3x3 shaped display from two hooks, getIngredients and getResultItem, which subclasses
 * override. Static helpers take a one-item slice of an input slot and carry damage, repair cost,
 * dye colour and enchantments from one stack to another. A per-thread, weakly held Level lets
 * recipe code reach registries; setLevel must run on the same thread first, or getProvider returns
 * the empty registry access. createSimpleSerializer wraps one shared instance in unit codecs.
 */
package org.valsatec.minecraft.backpack.recipe.util;

import com.mojang.serialization.MapCodec;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.util.Utils;

public abstract class RecipeBase extends CustomRecipe {

	/**
	 * Built on the first placementInfo() call and reused afterwards, so getIngredients should give
	 * the same list on every call.
	 */
	@Nullable private PlacementInfo placementInfo;
	/**
	 * Built once by display(): empty when getResultItem yields an empty stack, otherwise holding
	 * one shaped display.
	 */
	@Nullable private List<RecipeDisplay> display;

	@Override
	public PlacementInfo placementInfo() {
		if (placementInfo == null)
			placementInfo = PlacementInfo.createFromOptionals(getIngredients());
		return placementInfo;
	}

	protected List<Optional<Ingredient>> getIngredients() {
		return List.of();
	}

	@Override
	public List<RecipeDisplay> display() {
		if (display == null) {
			ItemStack resultItem = getResultItem();
			if (resultItem.isEmpty()) {
				display = List.of();
			} else {
				// Each present ingredient shows its own display and each absent one an empty slot,
				// laid into the 3x3 grid in list order, with the result stack as the output.
				display = List.of(new ShapedCraftingRecipeDisplay(3, 3,
						getIngredients().stream().map(ingredient -> ingredient.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE)).toList(),
						new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(getResultItem())),
						SlotDisplay.Empty.INSTANCE));
			}
		}
		return display;
	}

	protected ItemStack getResultItem() {
		return ItemStack.EMPTY;
	}

	protected static ItemStack split(CraftingInput inventory, int slotId) {
		// Works on a copy, so the grid slot keeps its full count; split(1) then returns a
		// single-item stack.
		return inventory.getItem(slotId).copy().split(1);
	}

	/**
	 * Each attribute is copied only when the source actually carries it (damage or repair cost
	 * above zero, a dye colour, at least one enchantment), so otherwise the target keeps its own
	 * value.
	 */
	protected static void copyInheritedAttributes(ItemStack source, ItemStack stack) {
		int damageValue = source.getDamageValue();
		if (damageValue > 0) stack.setDamageValue(damageValue);

		int repairCost = source.getOrDefault(DataComponents.REPAIR_COST, 0);
		if (repairCost > 0) stack.set(DataComponents.REPAIR_COST, repairCost);

		DyedItemColor color = source.get(DataComponents.DYED_COLOR);

		if (color != null) stack.set(DataComponents.DYED_COLOR, color);

		ItemEnchantments enchantments = source.getEnchantments();
		if (!enchantments.isEmpty()) EnchantmentHelper.setEnchantments(stack, enchantments);
	}

	protected static void setCreative(ItemStack stack) {
		Utils.setTag(stack, tag -> tag.putBoolean("Creative", true));
	}

	// Per-thread level, held weakly so it can still be unloaded
	private static final ThreadLocal<Reference<Level>> levelHolder = new ThreadLocal<>();

	@Nullable
	public static Level getLevel() {
		// Null when setLevel was never called on this thread or the level has since been garbage
		// collected.
		Reference<Level> levelReference = levelHolder.get();
		if (levelReference != null) return levelReference.get();
		return null;
	}

	protected static RegistryAccess getProvider() {
		Reference<Level> levelReference = levelHolder.get();
		if (levelReference != null) {
			Level level = levelReference.get();
			if (level != null) return level.registryAccess();
		}
		// Falls back to the empty registry access instead of null, so callers get a usable value
		// even with no level set.
		return RegistryAccess.EMPTY;
	}

	protected static void setLevel(Level level) {
		levelHolder.set(new WeakReference<>(level));
	}

	protected static <T extends RecipeBase> RecipeSerializer<T> createSimpleSerializer(Supplier<T> supplier) {
		// The supplier runs once; both codecs encode nothing and decode to this same instance, so
		// a recipe built this way cannot carry per-recipe data.
		T instance = supplier.get();
		return new RecipeSerializer<>(MapCodec.unit(instance), StreamCodec.unit(instance));
	}
}
