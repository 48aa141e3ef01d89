/*
 * Builds fixed shaped crafting recipes that show what the mod's backpack, chamber, pocket and tag
 * recipes produce for a given grid. Each builder places stacks into a nine-entry list read as a
 * 3x3 grid in row order (0–2 top, 3–5 middle, 6–8 bottom). getCraftingRecipeHolder then runs the
 * matching custom recipe's assemble on that grid to get the result, and wraps grid and result in a
 * shaped recipe under a mod-resource key. The of, to and single-letter helpers turn items, stacks
 * and built holders into stacks or ingredients for composing further grids.
 */
package org.valsatec.minecraft.backpack.recipe.util;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.common.crafting.CustomDisplayIngredient;

import org.valsatec.minecraft.backpack.item.ItemBackpackBase;
import org.valsatec.minecraft.backpack.recipe.RecipeAdditionWithTag;
import org.valsatec.minecraft.backpack.recipe.RecipeBackpack;
import org.valsatec.minecraft.backpack.recipe.RecipeBackpackDegrade;
import org.valsatec.minecraft.backpack.recipe.RecipeBackpackUpgrade;
import org.valsatec.minecraft.backpack.recipe.RecipeChamberWithAddition;
import org.valsatec.minecraft.backpack.recipe.RecipePocketWithAddition;
import org.valsatec.minecraft.backpack.recipe.RecipeTag;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.Utils;

public abstract class RecipeBuilder {

	private RecipeBuilder() {
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getTagBuilder(@Nullable String customName, ItemStack... items) {
		ItemStack nameTagStack = new ItemStack(Items.NAME_TAG);
		ItemStack leatherStack = new ItemStack(Items.LEATHER);
		ItemStack stringStack = new ItemStack(Items.STRING);

		if (customName != null) {
			nameTagStack.set(DataComponents.CUSTOM_NAME, Component.literal(customName));
		}

		// All nine entries stay EMPTY until placed; index i is row i / 3, column i % 3.
		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		RecipeTag recipe = new RecipeTag();

		switch (items.length) {
			case 1:
				slots.set(1, items[0]);
				break;
			case 2:
				slots.set(0, items[0]);
				slots.set(2, items[1]);
				break;
			default:
		}
		// One string stack instance fills both side slots.
		slots.set(3, stringStack);
		slots.set(5, stringStack);
		slots.set(4, nameTagStack);
		slots.set(7, leatherStack);

		return getCraftingRecipeHolder("tag", recipe, slots);
	}

	@Nonnull
	public static Item getChamberBuilder(int id, int index) {
		if (id == 0) {
			return switch (index) {
				case 0 -> ModItems.CHAMBER_0.value();
				case 1 -> ModItems.CHAMBER_1.value();
				case 2 -> ModItems.CHAMBER_2.value();
				case 3 -> ModItems.CHAMBER_3.value();
				case 4 -> ModItems.CHAMBER_4.value();
				case 5 -> ModItems.CHAMBER_5.value();
				case 6 -> ModItems.CHAMBER_6.value();
				case 7 -> ModItems.CHAMBER_7.value();
				default -> throw new IllegalArgumentException();
			};
		}

		return switch (index) {
			case 0 -> ModItems.CHAMBER_END_0.value();
			case 1 -> ModItems.CHAMBER_END_1.value();
			case 2 -> ModItems.CHAMBER_END_2.value();
			case 3 -> ModItems.CHAMBER_END_3.value();
			case 4 -> ModItems.CHAMBER_END_4.value();
			case 5 -> ModItems.CHAMBER_END_5.value();
			case 6 -> ModItems.CHAMBER_END_6.value();
			case 7 -> ModItems.CHAMBER_END_7.value();
			default -> throw new IllegalArgumentException();
		};
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getChamberWithAdditionBuilder(ItemStack left, ItemStack right) {
		// Uses variant 0, the top row read left to right.
		return getChamberWithAdditionBuilder(left, right, 0);
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getChamberWithAdditionBuilder(ItemStack left, ItemStack right, int variant) {
		ItemStack stringStack = new ItemStack(Items.STRING);

		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		RecipeChamberWithAddition recipe = new RecipeChamberWithAddition();

		// slot indices for left, string and right in each layout variant
		int[][] patterns = {
				{0, 1, 2}, {2, 1, 0},
				{0, 3, 6}, {6, 3, 0}
		};
		// For example, variant 2 puts left in slot 0, string in 3 and right in 6, a left-hand
		// column read top down. A variant outside 0–3 throws ArrayIndexOutOfBoundsException.
		slots.set(patterns[variant][0], left);
		slots.set(patterns[variant][1], stringStack);
		slots.set(patterns[variant][2], right);

		return getCraftingRecipeHolder("chamber_with_addition", recipe, slots);
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getAdditionWithTagBuilder(ItemStack left, ItemStack right) {
		ItemStack stringStack = new ItemStack(Items.STRING);

		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		RecipeAdditionWithTag recipe = new RecipeAdditionWithTag();

		// Same top-row layout as the pocket builder, but assembled by the tag-addition recipe and
		// keyed with the addition_with_addition prefix.
		slots.set(0, left);
		slots.set(1, stringStack);
		slots.set(2, right);

		return getCraftingRecipeHolder("addition_with_addition", recipe, slots);
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getPocketWithAdditionBuilder(ItemStack left, ItemStack right) {
		ItemStack stringStack = new ItemStack(Items.STRING);

		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		RecipePocketWithAddition recipe = new RecipePocketWithAddition();

		// Left, string and right run across the top row; the rest of the grid stays empty.
		slots.set(0, left);
		slots.set(1, stringStack);
		slots.set(2, right);

		return getCraftingRecipeHolder("pocket_with_addition", recipe, slots);
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getBackpackBuilder(ItemStack backpack, ItemStack topMiddle, ItemStack topLeft, ItemStack topRight, ItemStack midLeft, ItemStack midRight) {
		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		ItemStack stringStack = new ItemStack(Items.STRING);

		int id = 0;
		// Probes base indices 0, 2, 3, 4 and 5 in that order and keeps the first whose base stack
		// matches. If none matches, id stays 0, so an unrecognised backpack is built as base 0.
		for (int baseIndex : new int[] {0, 2, 3, 4, 5}) {
			if (backpack.is(ItemBackpackBase.getBaseStack(baseIndex))) {
				id = baseIndex;
				break;
			}
		}
		RecipeBase recipe = new RecipeBackpack(id);

		slots.set(1, topMiddle);
		slots.set(4, backpack);
		if (!topLeft.isEmpty()) slots.set(0, topLeft);
		if (!topRight.isEmpty()) slots.set(2, topRight);
		if (!midLeft.isEmpty()) slots.set(3, midLeft);
		if (!midRight.isEmpty()) slots.set(5, midRight);
		// A full bottom row of string under the centred backpack.
		slots.set(6, stringStack);
		slots.set(7, stringStack);
		slots.set(8, stringStack);

		// Unlike the other builders, this key has no grid hash, so every grid with the same base
		// id gets the same key, e.g. backpack_2 for base 2.
		return getCraftingRecipeHolder(Utils.modResource("backpack_" + id), recipe, slots);
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getBackpackUpgradeBuilder(ItemStack backpack, ItemStack topMiddle, ItemStack topLeft, ItemStack topRight, ItemStack midLeft, ItemStack midRight) {
		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		ItemStack stringStack = new ItemStack(Items.STRING);

		RecipeBackpackUpgrade recipe = new RecipeBackpackUpgrade();

		// Same layout as getBackpackBuilder, but every ring slot is optional and the result comes
		// from the upgrade recipe.
		slots.set(4, backpack);
		if (!topMiddle.isEmpty()) slots.set(1, topMiddle);
		if (!topLeft.isEmpty()) slots.set(0, topLeft);
		if (!topRight.isEmpty()) slots.set(2, topRight);
		if (!midLeft.isEmpty()) slots.set(3, midLeft);
		if (!midRight.isEmpty()) slots.set(5, midRight);
		slots.set(6, stringStack);
		slots.set(7, stringStack);
		slots.set(8, stringStack);

		return getCraftingRecipeHolder("backpack_upgrade", recipe, slots);
	}

	@Nonnull
	public static RecipeHolder<CraftingRecipe> getBackpackDegradeBuilder(ItemStack backpack, ItemStack topMiddle, ItemStack topLeft, ItemStack topRight, ItemStack midLeft, ItemStack midRight) {
		NonNullList<ItemStack> slots = NonNullList.withSize(9, ItemStack.EMPTY);
		ItemStack stringStack = new ItemStack(Items.STRING);
		ItemStack bundleStack = new ItemStack(Items.BUNDLE);

		RecipeBackpackDegrade recipe = new RecipeBackpackDegrade();

		slots.set(4, backpack);
		if (!topMiddle.isEmpty()) slots.set(1, topMiddle);
		if (!topLeft.isEmpty()) slots.set(0, topLeft);
		if (!topRight.isEmpty()) slots.set(2, topRight);
		if (!midLeft.isEmpty()) slots.set(3, midLeft);
		if (!midRight.isEmpty()) slots.set(5, midRight);
		// Only a bundle under the backpack fills the bottom row; the bottom corners stay empty and
		// no string is used.
		slots.set(7, bundleStack);

		return getCraftingRecipeHolder("backpack_degrade", recipe, slots);
	}

	private static RecipeHolder<CraftingRecipe> getCraftingRecipeHolder(String recipeId, RecipeBase recipe, NonNullList<ItemStack> slots) {
		// The key is the prefix plus the grid's hash in hex. Distinct grids usually get distinct
		// keys, while a rebuilt identical grid gets the same key.
		CraftingInput cc = getCraftingInput(slots);
		Identifier identifier = Utils.modResource(recipeId + "_" + Integer.toHexString(cc.hashCode()));
		// The result comes from running the real recipe's assemble on this grid and must be
		// non-empty, since the template is built with fromNonEmptyStack. The shaped recipe has no
		// common info and sits in the MISC book category with an empty group.
		CraftingRecipeDisplay shapedRecipe = new CraftingRecipeDisplay(null, new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""), getShapedRecipePattern(slots, cc), ItemStackTemplate.fromNonEmptyStack(recipe.assemble(cc)));
		return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, identifier), shapedRecipe);
	}

	/**
	 * Overload for callers that supply the full key themselves, with no hash suffix.
	 */
	private static RecipeHolder<CraftingRecipe> getCraftingRecipeHolder(Identifier recipeId, RecipeBase recipe, NonNullList<ItemStack> slots) {
		CraftingInput cc = getCraftingInput(slots);
		CraftingRecipeDisplay shapedRecipe = new CraftingRecipeDisplay(null, new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""), getShapedRecipePattern(slots, cc), ItemStackTemplate.fromNonEmptyStack(recipe.assemble(cc)));
		return new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, recipeId), shapedRecipe);
	}

	private static CraftingInput getCraftingInput(NonNullList<ItemStack> slots) {
		// Reads the nine entries as a grid 3 wide and 3 high.
		return CraftingInput.of(3, 3, slots);
	}

	private static ShapedRecipePattern getShapedRecipePattern(NonNullList<ItemStack> slots, CraftingInput cc) {
		// Empty slots become absent ingredients; each filled slot becomes an ingredient built by
		// to() from that stack's template.
		return getShapedRecipePattern(IntStream.range(0, 9).mapToObj(slots::get).map(stack -> stack.isEmpty() ? RecipeBuilder.e() : RecipeBuilder.to(ItemStackTemplate.fromNonEmptyStack(stack))).toList());
	}

	private static ShapedRecipePattern getShapedRecipePattern(List<Optional<Ingredient>> ingredients) {
		return new ShapedRecipePattern(3, 3, ingredients, Optional.empty());
	}

	@Nonnull
	private static AbstractContainerMenu getContainerMenu() {
		return new AbstractContainerMenu(null, -1) {

			@Override
			public ItemStack quickMoveStack(Player player, int slotId) {
				return null;
			}

			@Override
			public boolean stillValid(Player player) {
				return false;
			}
		};
	}

	/**
	 * Identity overload, so ready stacks can be passed through the same of name as items and
	 * holders.
	 */
	public static ItemStack of(ItemStack stack) {
		return stack;
	}

	public static ItemStack of(Item item) {
		// A fresh default stack of the item.
		return item.getDefaultInstance();
	}

	public static ItemStack of() {
		return ItemStack.EMPTY;
	}

	public static ItemStack of(RecipeHolder<CraftingRecipe> holder) {
		// Recovers the result stored by getCraftingRecipeHolder. A holder whose value is not a
		// CraftingRecipeDisplay throws IllegalArgumentException, and the registry argument is
		// ignored by the override.
		if (holder.value() instanceof CraftingRecipeDisplay display) {
			return display.getResultItem(RegistryAccess.EMPTY).create();
		}
		throw new IllegalArgumentException();
	}

	public static ItemStackTemplate to(RecipeHolder<CraftingRecipe> holder) {
		if (holder.value() instanceof CraftingRecipeDisplay display) {
			return display.getResultItem(RegistryAccess.EMPTY);
		}
		throw new IllegalArgumentException();
	}

	public static Optional<Ingredient> to(ItemStackTemplate itemStack) {
		// Matching is by item alone, so any stack of that item fits the slot, while the custom
		// display shows the given template instead of the plain item.
		Ingredient ingredient = Ingredient.of(itemStack.create().getItem());
		return Optional.of(new Ingredient(new CustomDisplayIngredient(ingredient, new SlotDisplay.ItemStackSlotDisplay(itemStack))));
	}

	/**
	 * Shaped recipe that keeps its own result template and returns it from getResultItem whatever
	 * registries are passed, which the of and to helpers rely on.
	 */
	public static class CraftingRecipeDisplay extends ShapedRecipe {

		private final ItemStackTemplate result;

		public CraftingRecipeDisplay(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, ShapedRecipePattern pattern, ItemStackTemplate result) {
			super(commonInfo, bookInfo, pattern, result);
			this.result = result;
		}

		@Override
		public ItemStackTemplate getResultItem(HolderLookup.Provider registries) {
			return result;
		}
	}

	// empty slot
	public static Optional<Ingredient> e() {
		return Optional.empty();
	}

	// emerald, apple or cooked beef
	public static Optional<Ingredient> a() {
		return Optional.of(Ingredient.of(new ItemLike[] {Items.EMERALD, Items.APPLE, Items.COOKED_BEEF}));
	}

	// string
	public static Optional<Ingredient> s() {
		return Optional.of(Ingredient.of(Items.STRING));
	}

	// leather
	public static Optional<Ingredient> l() {
		return Optional.of(Ingredient.of(Items.LEATHER));
	}

	// name tag
	public static Optional<Ingredient> n() {
		return Optional.of(Ingredient.of(Items.NAME_TAG));
	}
}
