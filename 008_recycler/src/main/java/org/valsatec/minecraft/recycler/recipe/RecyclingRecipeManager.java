/*
 * Builds the list of recycling recipes by reversing the game's registered recipes and adding fixed
 * hand-written ones, then prunes that list. The registry path expands each recipe's ingredients
 * into every concrete combination of alternative items, producing one RecyclingRecipe per
 * combination, and can filter out recipe types. deleteDuplicates keeps one recipe per Id.
 * disable0level, disable1level and disableDefiant never remove entries; they flag them disabled,
 * and the first two skip recipes that are already flagged. addSystemSet, addCustomSet and
 * addGrinds append fixed recipes, with tag contents resolved through forTagItems and getTag, and
 * all methods edit the caller's list in place.
 */
package org.valsatec.minecraft.recycler.recipe;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.block.Blocks;
import net.minecraft.entity.EntityType;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.crafting.AbstractCookingRecipe;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.IRecipeType;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipe;
import net.minecraft.item.crafting.SmithingRecipe;
import net.minecraft.tags.ITag;
import net.minecraft.tags.TagCollectionManager;
import net.minecraft.util.ResourceLocation;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipe.Id;
import org.valsatec.minecraft.recycler.registry.ModItems;

public class RecyclingRecipeManager {

	/**
	 * One ingredient slot reduced to its list of alternative items. Equality and hash use only the
	 * item identities in order, so identical ingredients collapse into one map key and their
	 * occurrence count goes up.
	 */
	private static class Group {
		private final ITag<Item> itemsTag;
		private final SimpleStack[] items;

		public Group(ItemStack[] items) {
			// An ingredient with several alternatives is matched to the first item tag whose
			// func_230235_a_ accepts every one of them, or null if none does. Single-item
			// ingredients always get a null tag.
			this.itemsTag = items.length > 1
					? TagCollectionManager.func_242178_a().func_241836_b().func_241833_a().values().stream()
							.filter(s -> Stream.of(items).map(ItemStack::func_77973_b).allMatch(s::func_230235_a_))
							.findFirst().orElse(null)
					: null;
			// A positive tagLimit keeps only the first tagLimit alternatives; zero or a negative
			// value keeps all of them. For example, tagLimit 1 on a five-item ingredient keeps one
			// item, so that slot adds no extra variants to the expansion.
			int tagLimit = Configuration.getInstance().server.tagLimit.get();
			this.items = Stream.of(items)
					.map(SimpleStack::new)
					.limit(tagLimit > 0 ? tagLimit : items.length)
					.toArray(SimpleStack[]::new);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			for (SimpleStack item : this.items) {
				result = prime * result + item.getItem().hashCode();
			}
			return result;
		}

		@Override
		public boolean equals(Object o) {
			Group other = (Group) o;
			if (this.items.length != other.items.length) {
				return false;
			}
			for (int i = 0; i < this.items.length; i++) {
				if (this.items[i].getItem() != other.items[i].getItem()) {
					return false;
				}
			}
			return true;
		}

	}

	interface Variator {
		void accept(LinkedList<Map.Entry<Group, Integer>> entries, LinkedList<SimpleStack> variant);
	}

	/**
	 * For each candidate, groups its non-empty ingredients by identical alternatives, then
	 * enumerates every pick of one alternative per group. Each pick is passed to the consumer
	 * together with the source recipe.
	 */
	private static void loadRegisteredRecipes(Collection<IRecipe<?>> candidates, BiConsumer<IRecipe<?>, RecyclingRecipe> consumer) {
		for (final IRecipe<?> candidate : candidates) {
			// Shaped recipes with func_192399_d set are logged as dynamic and dropped. Other
			// recipe kinds with that flag still go through, but they get no source id further
			// down.
			if (candidate instanceof ShapedRecipe && candidate.func_192399_d()) {
				ModRecycler.LOGGER.debug("   skip dynamic recipe {}", candidate.func_199560_c());
				continue;
			}

            List<Ingredient> ingredients = candidate.func_192400_c();

            // The smithing recipe's two fields are appended to the ingredient list, so both of its
            // inputs become outputs of the reversed recipe.
            if(candidate instanceof SmithingRecipe){
                SmithingRecipe sr = (SmithingRecipe) candidate;
                ingredients.add(sr.field_234837_a_);
                ingredients.add(sr.field_234838_b_);
            }

			final ItemStack recipeItem = candidate.func_77571_b();
			// A recipe with an empty result stack or no ingredients has nothing to reverse.
			if (recipeItem.func_190926_b() || ingredients.isEmpty()) {
				continue;
			}
			final Map<Group, Integer> groups = new LinkedHashMap<>();
			// Ingredients that are the very Ingredient.field_193370_a instance add no group.
			// Repeats of the same group raise its count, so three slots holding the same
			// ingredient become one group with count 3.
			ingredients.stream().filter(i -> i != Ingredient.field_193370_a)
					.forEach(i -> {
						// Map.compute always return not null due to function already handle it
						@SuppressWarnings("unused")
						Integer integer = groups.compute(new Group(i.func_193365_a()), (items, count) -> count == null ? 1 : count + 1);
					});


			// Depth-first Cartesian product. The first group entry is taken off, each of its
			// alternatives is appended with the group's count and tag, the rest is recursed on,
			// and then the append is undone. For example, group A with 2 items and count 1 plus
			// group B with 1 item and count 2 gives [A1x1, B1x2] and [A2x1, B1x2], which makes two
			// recipes.
			new Variator() {
				@Override
				public void accept(LinkedList<Map.Entry<Group, Integer>> entries, LinkedList<SimpleStack> variant) {
					// The base case is reached once all groups are consumed. The variant is empty
					// only when every ingredient was filtered out, and then no recipe is emitted.
					if (entries.isEmpty()) {
						if (!variant.isEmpty()) {
							RecyclingRecipe r = new RecyclingRecipe(new SimpleStack(recipeItem), variant);
							// Only non-dynamic recipes keep their source id
							if (!candidate.func_192399_d()) {
								r.setSourceId(candidate.func_199560_c());
							}
							if (candidate instanceof AbstractCookingRecipe) {
								// Cooking recipes with damageable ingredients are skipped
								if (variant.stream().anyMatch(s -> s.getItem().func_77645_m())) {
									return;
								}
								AbstractCookingRecipe cookingRecipe = (AbstractCookingRecipe) candidate;
								// The cooking recipe's experience value is carried over onto the
								// reversed recipe.
								r.setExperience(cookingRecipe.func_222138_b());
							}
							consumer.accept(candidate, r);
						}
					} else {
						Map.Entry<Group, Integer> tail = entries.pollFirst();
						try {
							for (SimpleStack item : tail.getKey().items) {
								SimpleStack simpleStack = new SimpleStack(item.getItem(), tail.getValue());
								simpleStack.setItemTag(tail.getKey().itemsTag);
								variant.addLast(simpleStack);
								try {
									this.accept(entries, variant);
								} finally {
									// Undoing in finally keeps the shared variant list balanced
									// even if the consumer throws.
									variant.removeLast();
								}
							}
						} finally {
							// Putting the entry back at the front restores the entry list for the
							// caller's next loop iteration.
							entries.addFirst(tail);
						}
					}
				}
			}.accept(new LinkedList<Map.Entry<Group, Integer>>(groups.entrySet()), new LinkedList<SimpleStack>());
		}
	}

	/**
	 * Collects all reversed recipes first, with an index from source recipe type to the Ids it
	 * produced, and only then filters. A recipe is dropped if its Id was produced by any excluded
	 * type, even when another, non-excluded type produced the same Id. Every copy of that Id is
	 * dropped.
	 */
	public static void loadRegisteredRecipes(Collection<IRecipe<?>> candidates, List<RecyclingRecipe> target, IRecipeType<?>... excludes) {
		Map<IRecipeType<?>, Set<Id>> recipeTypeIndex = new LinkedHashMap<>();
		BiConsumer<IRecipeType<?>, Id> recipeTypeIndexCollector = (t, r) -> recipeTypeIndex
				.computeIfAbsent(t, k -> new HashSet<>())
				.add(r);
		List<RecyclingRecipe> result = new ArrayList<>();
		loadRegisteredRecipes(candidates, (i, r) -> {
			recipeTypeIndexCollector.accept(i.func_222127_g(), r.getId());
			result.add(r);
		});
		result.forEach(r -> {
			for (IRecipeType<?> exclude : excludes) {
				if (recipeTypeIndex
						.getOrDefault(exclude, Collections.emptySet())
						.contains(r.getId())) {
					return;
				}
			}
			target.add(r);
		});

	}

	/**
	 * Rebuilds the list with one recipe per Id: the one with the smallest ration(). Because the
	 * sort is stable, ties keep the earliest one. Output order follows the first appearance of
	 * each input item and then of each Id.
	 */
	public static void deleteDuplicates(List<RecyclingRecipe> registeredRecipes) {
		Map<Item, Map<Id, List<RecyclingRecipe>>> index = new LinkedHashMap<>();
		registeredRecipes.forEach(r -> index
				.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>())
				.computeIfAbsent(r.getId(), id -> new ArrayList<>())
				.add(r));
		// Clearing only after the index is built lets the same list object be refilled from it.
		registeredRecipes.clear();
		index.forEach((i, m) -> m.forEach((id, vs) -> {
			vs.stream().sorted(Comparator.comparing(RecyclingRecipe::ration)).findFirst().ifPresent(registeredRecipes::add);
		}));
	}

	/**
	 * Indexes recipes by input item and Id; a later recipe with the same Id replaces the earlier
	 * one. An enabled recipe is disabled if its own input appears among its outputs, or if some
	 * output item o has a recipe keyed by Id(o, {input}), meaning a one-item reverse. Disabling
	 * removes nothing from the index, so a mutual pair A→{B} and B→{A} both end up disabled.
	 */
	public static void disable0level(List<RecyclingRecipe> target) {
		Map<Item, Map<Id, RecyclingRecipe>> index = new LinkedHashMap<>();
		target.forEach(r -> {
			RecyclingRecipe recipe = index
					.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>())
					.put(r.getId(), r);
		});
		index.forEach((i, m) -> m.forEach((id, r) -> {
			if (!r.isRecipeDisabled() && id.getOut().contains(i)) {
				ModRecycler.LOGGER.debug("L0: disabled {}->{} due to input exists in the output", id.getIn(), id.getOut());
				r.setRecipeDisabled(true);
				return;
			}
			if (!r.isRecipeDisabled()) {
				for (Item o : id.getOut()) {
					Id fd = new Id(o, Collections.singleton(i));
					if (index.getOrDefault(o, Collections.emptyMap()).containsKey(fd)) {
						ModRecycler.LOGGER.debug("L0: disabled {}->{} due to forward recipe found {}->{}", id.getIn(), id.getOut(), fd.getIn(), fd.getOut());
						r.setRecipeDisabled(true);
						return;
					}
				}
			}
		}));
	}

	/**
	 * For each enabled recipe r and each output position, looks at recipes pr that take that
	 * output as input, and at r's siblings with the same input. Both must share r's source id
	 * func_110624_b value. r is disabled when a sibling's output at that same position is among
	 * pr's outputs.
	 */
	public static void disable1level(List<RecyclingRecipe> target) {
		Map<Item, Map<Id, RecyclingRecipe>> index = new LinkedHashMap<>();
		target.forEach(r -> {
			RecyclingRecipe recipe = index
					.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>())
					.put(r.getId(), r);
		});
		index.forEach((i, m) -> m.forEach((id, r) -> {
			if (r.isRecipeDisabled()) {
				return;
			}
			for (int oIndex = 0; oIndex < id.getOut().size(); oIndex++) {
				Item oItem = id.getOut(oIndex);
				for (RecyclingRecipe pr : index.getOrDefault(oItem, Collections.emptyMap()).values()) {
					if (!pr.getSourceId().func_110624_b().equals(r.getSourceId().func_110624_b())) {
						continue;
					}
					Id pd = pr.getId();
					for (RecyclingRecipe sr : m.values()) {
						if (!sr.getSourceId().func_110624_b().equals(r.getSourceId().func_110624_b())) {
							continue;
						}
						Id sd = sr.getId();
						// Identity comparison skips r itself among its siblings.
						if (sd == id) {
							continue;
						}
						// getOut can yield null when the sibling has fewer outputs than oIndex;
						// such siblings cannot match.
						Item sItem = sd.getOut(oIndex);
						if (sItem != null && pd.getOut().contains(sItem)) {
							ModRecycler.LOGGER.debug("L1: disabled {}->{} due to {}->{} where {} in siblings with index {}", id.getIn(), id.getOut(), pd.getIn(), pd.getOut(), sItem, oIndex);
							r.setRecipeDisabled(true);
							return;
						}
					}
				}
			}
		}));
	}

	/**
	 * Applies two independent checks to every recipe, including ones already disabled. The first
	 * disables any single-output recipe whose output is in the fixed set or in the forge:crops or
	 * forge:seeds tags. The second disables any recipe that takes a dye item as input but produces
	 * something that is not a dye. A missing tag only logs a warning and adds nothing to the set.
	 */
	public static void disableDefiant(List<RecyclingRecipe> target) {
		Set<Item> disableOutput = Sets.newHashSet(Items.field_196136_br,
				Items.field_222065_kN, Items.field_226638_pX_,
				Items.field_221794_dg, Items.field_221687_cF,
				Items.field_222068_kQ, Items.field_221601_aC, Items.field_196128_bn,
				Items.field_221619_aU, Items.field_221620_aV,
				Items.field_221621_aW, Items.field_221622_aX,
				Items.field_221623_aY, Items.field_221678_ba,
				Items.field_221682_bc, Items.field_221624_aZ,
				Items.field_221680_bb, Items.field_221684_bd,
				Items.field_221686_be, Items.field_221688_bf,
				Items.field_221690_bg, Items.field_221908_fl,
				Items.field_221910_fm, Items.field_221912_fn,
				Items.field_221914_fo);
		forTagItems("forge:crops", disableOutput::add);
		forTagItems("forge:seeds", disableOutput::add);
		// One dye item per DyeColor, obtained through DyeItem.func_195961_a.
		Set<Item> dyes = Stream.of(DyeColor.values()).map(DyeItem::func_195961_a).collect(Collectors.toSet());
		target.forEach(r -> {
			if (r.getOut().size() == 1 && disableOutput.contains(r.getId().getOut(0))) {
				ModRecycler.LOGGER.debug("LD: disabled {}->{} due to in the defiant list", r.getId().getIn(),
						r.getId().getOut());
				r.setRecipeDisabled(true);
			}
			if (dyes.contains(r.getId().getIn()) && !dyes.containsAll(r.getId().getOut())) {
				ModRecycler.LOGGER.debug("LD: disabled {}->{} due to dye produce non dye item", r.getId().getIn(),
						r.getId().getOut());
				r.setRecipeDisabled(true);
			}
		});
	}

	/**
	 * Appends fixed recipes: a stack of 9 of each of dust_0 to dust_5 yields one item. The last
	 * six entries also pass EntityType.field_200740_af to the RecyclingRecipe constructor.
	 */
	public static void addSystemSet(List<RecyclingRecipe> target) {
		target.add(new RecyclingRecipe(new SimpleStack(ModItems.dust_0, 9), new SimpleStack(Items.field_221586_n)));

		target.add(new RecyclingRecipe(new SimpleStack(ModItems.dust_1, 9), new SimpleStack(Items.field_221585_m)));
		target.add(new RecyclingRecipe(new SimpleStack(ModItems.dust_2, 9), new SimpleStack(Items.field_151042_j)));
		target.add(new RecyclingRecipe(new SimpleStack(ModItems.dust_3, 9), new SimpleStack(Items.field_151045_i)));
		target.add(new RecyclingRecipe(new SimpleStack(ModItems.dust_4, 9), new SimpleStack(Items.field_151043_k)));

		target.add(new RecyclingRecipe(new SimpleStack(ModItems.dust_5, 9), new SimpleStack(Items.field_234759_km_)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221713_cS),
				new SimpleStack(Items.field_221585_m), EntityType.field_200740_af));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221721_cW),
				new SimpleStack(Items.field_221782_da), EntityType.field_200740_af));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221719_cV),
				new SimpleStack(Items.field_221727_cZ), EntityType.field_200740_af));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221717_cU),
				new SimpleStack(Items.field_221725_cY), EntityType.field_200740_af));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221711_cR),
				new SimpleStack(Items.field_221574_b), EntityType.field_200740_af));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221715_cT),
				new SimpleStack(Items.field_221723_cX), EntityType.field_200740_af));
	}

	/**
	 * Appends fixed recipes with explicit output counts. None of them gets a source id or
	 * experience set here.
	 */
	public static void addCustomSet(List<RecyclingRecipe> target) {
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151068_bn),
				new SimpleStack(Items.field_151069_bo)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_185155_bH),
				new SimpleStack(Items.field_151069_bo)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_185156_bI),
				new SimpleStack(Items.field_151069_bo)));

		target.add(new RecyclingRecipe(new SimpleStack(Blocks.field_222431_lT), new SimpleStack(Items.field_221574_b, 4),
				new SimpleStack(Items.field_221696_bj), new SimpleStack(Items.field_151055_y, 3)));

		target.add(new RecyclingRecipe(new SimpleStack(Blocks.field_196717_eY),
				new SimpleStack(Items.field_221698_bk, 2), new SimpleStack(Items.field_151042_j, 4)));

		target.add(new RecyclingRecipe(new SimpleStack(Blocks.field_196718_eZ),
				new SimpleStack(Items.field_221698_bk, 1), new SimpleStack(Items.field_151042_j, 4)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151029_X), new SimpleStack(Items.field_234729_dO_, 4)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151022_W), new SimpleStack(Items.field_234729_dO_, 7)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151020_U), new SimpleStack(Items.field_234729_dO_, 4)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151023_V), new SimpleStack(Items.field_234729_dO_, 8)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151138_bX), new SimpleStack(Items.field_151042_j, 7)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151136_bY), new SimpleStack(Items.field_151043_k, 7)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151125_bZ), new SimpleStack(Items.field_151045_i, 7)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151141_av),
				new SimpleStack(Items.field_151116_aA, 5), new SimpleStack(Items.field_151042_j, 3)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_190929_cY), new SimpleStack(Items.field_151153_ao),
				new SimpleStack(Items.field_151074_bl, 5), new SimpleStack(Items.field_151166_bC, 2)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151164_bB), new SimpleStack(Items.field_151099_bA)));

	}

	/**
	 * Appends grind recipes: ingots to nine dust, leather to nine strips, stone and cobblestone
	 * tag members to nine dust_1, and planks and logs to sticks. Then it sorts the whole target
	 * list, including any entries that were in it before the call, and logs every entry.
	 */
	public static void addGrinds(Collection<IRecipe<?>> candidates, List<RecyclingRecipe> target) {

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151042_j), new SimpleStack(ModItems.dust_2, 9)));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151045_i), new SimpleStack(ModItems.dust_3, 9)));
		target.add(new RecyclingRecipe(new SimpleStack(Items.field_151043_k), new SimpleStack(ModItems.dust_4, 9)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_234759_km_), new SimpleStack(ModItems.dust_5, 9)));

		target.add(
				new RecyclingRecipe(new SimpleStack(Items.field_151116_aA), new SimpleStack(ModItems.leather_strip, 9)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_221737_dE, 2), new SimpleStack(ModItems.dust_2, 9),
				new SimpleStack(Items.field_151055_y, 2)));

		target.add(new RecyclingRecipe(new SimpleStack(Items.field_234729_dO_), new SimpleStack(ModItems.dust_2, 11)));

		// Each member of the tag gets its own recipe; a tag that is not registered adds none.
		forTagItems("forge:stone", (item) -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(ModItems.dust_1, 9))));
		forTagItems("forge:cobblestone", (item) -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(ModItems.dust_1, 9))));

		forTagItems("minecraft:planks", (item) -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(Items.field_151055_y, 2))));
		forTagItems("minecraft:logs", (item) -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(Items.field_151055_y, 8))));

		target.sort(RecyclingRecipe.ORDER_NATURAL);

		ModRecycler.LOGGER.debug("Grind recipes:");
		for (RecyclingRecipe t : target) {
			ModRecycler.LOGGER.debug("  {}", t);
		}
	}

	/**
	 * Resolves the tag by name. If it is not registered, logs a warning and never calls the
	 * consumer; otherwise passes each element from func_230236_b_ to the consumer.
	 */
	public static void forTagItems(String tag, Consumer<Item> c) {
		ResourceLocation resourcelocation = new ResourceLocation(tag);
		ITag<Item> iTag = getTag(resourcelocation);
		if (iTag == null) {
			ModRecycler.LOGGER.warn("No tag registered: {}", tag);
		} else {
			iTag.func_230236_b_().forEach(c);
		}
	}

	/**
	 * Looks the tag up in the same item tag collection that Group searches for matching tags;
	 * forTagItems treats a null result as not registered.
	 */
	public static ITag<Item> getTag(ResourceLocation resourcelocation) {
		return TagCollectionManager.func_242178_a().func_241836_b().func_199910_a(resourcelocation);
	}
}
