/*
 * Turns registered game recipes and hand-written tables into RecyclingRecipe lists, then prunes
 * them. The private loadRegisteredRecipes groups each recipe's ingredients into slots and expands
 * every item choice into its own recipe. The public overload indexes those recipes by recipe type
 * and drops excluded types. deleteDuplicates keeps one recipe per Id, while disable0level,
 * disable1level and disableDefiant only flag recipes as disabled and never remove them.
 * addSystemSet, addCustomSet and addGrinds append fixed recipes, with forTagItems and getTag
 * resolving item tags for the grind entries; every method works in place on the caller's list and
 * the class keeps no state.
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
import java.util.Map.Entry;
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
import net.minecraftforge.common.Tags;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipe.Id;
import org.valsatec.minecraft.recycler.registry.ModItems;

import static org.valsatec.minecraft.recycler.registry.ModItems.DUST_0;
import static org.valsatec.minecraft.recycler.registry.ModItems.DUST_1;
import static org.valsatec.minecraft.recycler.registry.ModItems.DUST_2;
import static org.valsatec.minecraft.recycler.registry.ModItems.DUST_3;
import static org.valsatec.minecraft.recycler.registry.ModItems.DUST_4;
import static org.valsatec.minecraft.recycler.registry.ModItems.DUST_5;
import static org.valsatec.minecraft.recycler.registry.ModItems.LEATHER_STRIP;

public class RecyclingRecipeManager {
    /**
     * One ingredient slot: its candidate items in order, plus a tag shared by all of them when
     * there are several. Equality and hash use only the item sequence, so two slots listing the
     * same items in the same order become one map key and are counted together.
     */
    private static class Group {
        private final ITag<Item> itemsTag;
        private final SimpleStack[] items;

        public Group(ItemStack[] items) {
            // With two or more items, scans every tag in the collection getTag also uses and keeps
            // the first for which func_230235_a_ holds on each item; a single-item slot, or no
            // matching tag, leaves null.
            itemsTag = items.length > 1? TagCollectionManager.func_242178_a().func_241836_b().func_241833_a().values().stream().filter(s -> Stream.of(items).map(ItemStack::func_77973_b).allMatch(s::func_230235_a_)).findFirst().orElse(null): null;
            // A positive tagLimit caps how many of the slot's items are expanded, e.g. a limit of
            // 3 on a 10-item slot gives 3 variants from it; zero or a negative value keeps all of
            // them.
            int tagLimit = Configuration.getInstance().server.tagLimit.get();
            this.items = Stream.of(items).map(SimpleStack::new).limit(tagLimit > 0? tagLimit: items.length).toArray(SimpleStack[]::new);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            for(SimpleStack item: items) {
                result = prime * result + item.getItem().hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            Group other = (Group) o;
            if (this.items.length != other.items.length) return false;
            // Items are compared by reference and by position, so the same items in another order
            // form a different group.
            for(int i = 0; i < this.items.length; i++) {
                if (this.items[i].getItem() != other.items[i].getItem()) return false;
            }
            return true;
        }
    }

    /**
     * Callback for the recursive expansion: entries are the slots still to choose, variant holds
     * the stacks chosen so far.
     */
    interface Variator {
        void accept(LinkedList<Entry<Group, Integer>> entries, LinkedList<SimpleStack> variant);
    }

    /**
     * For every candidate, builds one RecyclingRecipe per combination of slot items and passes it
     * to the consumer together with its source recipe.
     */
    private static void loadRegisteredRecipes(Collection<IRecipe<?>> candidates, BiConsumer<IRecipe<?>, RecyclingRecipe> consumer) {
        for (IRecipe<?> candidate : candidates) {
            // Shaped recipes flagged by func_192399_d are skipped, as the debug message calls them
            // dynamic; other recipe types with that flag are still expanded but get no source id
            // below.
            if (candidate instanceof ShapedRecipe && candidate.func_192399_d()) {
                ModRecycler.LOGGER.debug("   skip dynamic recipe {}", candidate.func_199560_c());
                continue;
            }
            List<Ingredient> ingredients = candidate.func_192400_c();
            // The two smithing fields are appended to the ingredient list so they become slots as
            // well.
            if (candidate instanceof SmithingRecipe) {
                SmithingRecipe sr = (SmithingRecipe) candidate;
                ingredients.add(sr.field_234837_a_);
                ingredients.add(sr.field_234838_b_);
            }
            final ItemStack recipeItem = candidate.func_77571_b();
            // Nothing is produced when the output stack answers true to func_190926_b or when
            // there are no ingredients.
            if (recipeItem.func_190926_b() || ingredients.isEmpty()) continue;
            Map<Group, Integer> groups = new LinkedHashMap<>();
            // Slots identical to the Ingredient.field_193370_a constant are dropped, and equal
            // slots collapse into one key counting repeats, e.g. ingredients [A|B, A|B, C] give
            // {[A,B]=2, [C]=1} in first-seen order.
            ingredients.stream().filter(i -> i != Ingredient.field_193370_a).forEach(i -> groups.compute(new Group(i.func_193365_a()), (items, count) -> count == null? 1: count + 1));

            // Recursively builds every combination of one item per ingredient group
            new Variator() {
                // Expands {[A,B]=2, [C]=1} into [A×2, C×1], then [B×2, C×1]: the first group is
                // polled, each of its items is appended with the group's count, the remaining
                // groups are recursed on, and the stack is undone before the next item.
                public void accept(LinkedList<Entry<Group, Integer>> entries, LinkedList<SimpleStack> variant) {
                    // Base case with every group chosen; the variant is empty only when the filter
                    // dropped every ingredient, and then nothing is emitted.
                    if (entries.isEmpty()) {
                        if (!variant.isEmpty()) {
                            RecyclingRecipe r = new RecyclingRecipe(new SimpleStack(recipeItem), variant);
                            if (!candidate.func_192399_d()) r.setSourceId(candidate.func_199560_c());
                            if (candidate instanceof AbstractCookingRecipe) {
                                // Skip cooking recipes that take damageable items
                                if (variant.stream().anyMatch(s -> s.getItem().func_77645_m()))
                                    return;
                                AbstractCookingRecipe cookingRecipe = (AbstractCookingRecipe) candidate;
                                r.setExperience(cookingRecipe.func_222138_b());
                            }
                            consumer.accept(candidate, r);
                        }
                        return;
                    }
                    Entry<Group, Integer> tail = entries.pollFirst();
                    try {
                        for(SimpleStack item: tail.getKey().items) {
                            // Each stack gets the slot's repeat count as its amount and the slot
                            // tag, which may be null.
                            SimpleStack simpleStack = new SimpleStack(item.getItem(), tail.getValue());
                            simpleStack.setItemTag(tail.getKey().itemsTag);
                            variant.addLast(simpleStack);
                            try {
                                accept(entries, variant);
                            } finally {
                                // removeLast here and addFirst below restore both lists after each
                                // branch, even if the consumer throws, so the lists are unchanged
                                // when a call returns.
                                variant.removeLast();
                            }
                        }
                    } finally {
                        entries.addFirst(tail);
                    }
                }
            }.accept(new LinkedList<>(groups.entrySet()), new LinkedList<>());
        }
    }

    /**
     * Parses all candidates, then appends to target only those whose Id no excluded recipe type
     * produced. The check is by Id, so a recipe from an allowed type is also dropped when an
     * excluded type yields an equal Id.
     */
    public static void loadRegisteredRecipes(Collection<IRecipe<?>> candidates, List<RecyclingRecipe> target, IRecipeType<?> ... excludes) {
        Map<IRecipeType<?>, Set<Id>> recipeTypeIndex = new LinkedHashMap<>();
        BiConsumer<IRecipeType<?>, Id> recipeTypeIndexCollector = (t, r) ->
                recipeTypeIndex.computeIfAbsent(t, k -> new HashSet<>()).add(r);

        // 1. Parse
        List<RecyclingRecipe> result = new ArrayList<>();
        loadRegisteredRecipes(candidates, (i, r) -> {
            // Each Id is recorded under the type func_222127_g reports for its source recipe, so
            // the full index exists before step 2 runs.
            recipeTypeIndexCollector.accept(i.func_222127_g(), r.getId());
            result.add(r);
        });

        // 2. Filter
        result.forEach(r -> {
            // With no excludes every parsed recipe is kept.
            for(IRecipeType<?> exclude: excludes) {
                if (recipeTypeIndex.getOrDefault(exclude, Collections.emptySet()).contains(r.getId()))
                    return;
            }
            target.add(r);
        });
    }

    /**
     * Replaces the list's content with one recipe per Id, the one with the smallest ration(); the
     * stable sort keeps the earliest of equal ratios. The result is grouped by input item, then by
     * Id, both in first-seen order.
     */
    public static void deleteDuplicates(List<RecyclingRecipe> registeredRecipes) {
        Map<Item, Map<Id, List<RecyclingRecipe>>> index = new LinkedHashMap<>();
        registeredRecipes.forEach(r ->
                index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>())
                        .computeIfAbsent(r.getId(), id -> new ArrayList<>()).add(r)
        );
        registeredRecipes.clear();
        index.forEach((i, m) -> m.forEach((id, vs) -> vs.stream().sorted(Comparator.comparing(RecyclingRecipe::ration)).findFirst().ifPresent(registeredRecipes::add)));
    }

    /**
     * Flags two kinds of loop: a recipe whose outputs include its own input, and a recipe whose
     * output item has a recipe turning it back into exactly this one input.
     */
    public static void disable0level(List<RecyclingRecipe> target) {
        Map<Item, Map<Id, RecyclingRecipe>> index = new LinkedHashMap<>();
        target.forEach(r -> {
            // put overwrites on an equal Id, so only the last recipe in the list for each Id is
            // indexed and can be flagged here.
            final RecyclingRecipe recipe = index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>()).put(r.getId(), r);
        });

        index.forEach((i, m) -> m.forEach((id, r) -> {
            if (!r.isRecipeDisabled() && id.getOut().contains(i)) {
                ModRecycler.LOGGER.debug("L0: disabled {}->{} due to input exists in the output", id.getIn(), id.getOut());
                r.setRecipeDisabled(true);
                return;
            }

            // Disable when a recipe turning one of the outputs back into the input exists
            if (!r.isRecipeDisabled()) {
                for(Item o: id.getOut()) {
                    // The lookup ignores whether the reverse recipe is disabled, so when two
                    // recipes match each other this way, both get disabled.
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
     * Disables a recipe with input X and output P at some position when a same-namespace recipe
     * turns P into items that include what a sibling recipe of X has at that position. Example:
     * with X→[P], X→[Q] and P→[Q], X→[P] is disabled. Parents and siblings are considered whether
     * or not they are already disabled.
     */
    public static void disable1level(List<RecyclingRecipe> target) {
        Map<Item, Map<Id, RecyclingRecipe>> index = new LinkedHashMap<>();
        target.forEach(r -> {
            final RecyclingRecipe recipe = index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>()).put(r.getId(), r);
        });

        index.forEach((i, m) -> m.forEach((id, r) -> {
            if (!r.isRecipeDisabled()) {
                // Parent -> Sibling conflict: recipes that produce same item at the same position and then one of them decomposes into other
                for (int oIndex = 0; oIndex < id.getOut().size(); oIndex++) {
                    Item oItem = id.getOut(oIndex);
                    for (RecyclingRecipe pr : index.getOrDefault(oItem, Collections.emptyMap()).values()) {
                        // Parent recipes from another namespace are ignored.
                        if (!pr.getSourceId().func_110624_b().equals(r.getSourceId().func_110624_b())) continue;
                        Id pd = pr.getId();
                        for (RecyclingRecipe sr: m.values()) {
                            // Only compare recipes from the same namespace
                            if (!sr.getSourceId().func_110624_b().equals(r.getSourceId().func_110624_b())) continue;
                            Id sd = sr.getId();
                            // Skip same id
                            if (sd == id) continue;
                            // A null item from getOut(oIndex) never matches.
                            Item sItem = sd.getOut(oIndex);
                            if (sItem != null && pd.getOut().contains(sItem)) {
                                ModRecycler.LOGGER.debug("L1: disabled {}->{} due to {}->{} where {} in siblings with index {}", id.getIn(), id.getOut(), pd.getIn(), pd.getOut(), sItem, oIndex);
                                r.setRecipeDisabled(true);
                                return;
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Applies three independent checks and flags a recipe on any of them: a single output stack
     * whose item is in the fixed list, a dye input whose outputs are not all dyes, or an input for
     * which func_206844_a holds on Tags.Items.SEEDS.
     */
    public static void disableDefiant(List<RecyclingRecipe> target) {
        Set<Item> disableOutput = Sets.newHashSet(Items.field_196136_br, Items.field_222065_kN, Items.field_226638_pX_, Items.field_221794_dg, Items.field_151127_ba,
                Items.field_221687_cF, Items.field_222068_kQ, Items.field_221601_aC, Items.field_196128_bn,
                Items.field_221619_aU, Items.field_221620_aV, Items.field_221621_aW, Items.field_221622_aX, Items.field_221623_aY,
                Items.field_221678_ba, Items.field_221682_bc,
                Items.field_221624_aZ, Items.field_221680_bb, Items.field_221684_bd, Items.field_221686_be, Items.field_221688_bf, Items.field_221690_bg,
                Items.field_221908_fl, Items.field_221910_fm, Items.field_221912_fn, Items.field_221914_fo
        );
        // Holds the DyeItem of every DyeColor.
        Set<Item> dyes = Stream.of(DyeColor.values()).map(DyeItem::func_195961_a).collect(Collectors.toSet());

        target.forEach(r -> {
            // Only single-output recipes are checked; the same item alongside other outputs does
            // not trigger this.
            if (r.getOut().size() == 1 && disableOutput.contains(r.getId().getOut(0))) {
                ModRecycler.LOGGER.debug("LD: disabled {}->{} due to in the defiant list", r.getId().getIn(), r.getId().getOut());
                r.setRecipeDisabled(true);
            }
            if (dyes.contains(r.getId().getIn()) && !dyes.containsAll(r.getId().getOut())) {
                ModRecycler.LOGGER.debug("LD: disabled {}->{} due to dye produce non dye item", r.getId().getIn(), r.getId().getOut());
                r.setRecipeDisabled(true);
            }
            if (r.getId().getIn().func_206844_a(Tags.Items.SEEDS)) {
                ModRecycler.LOGGER.debug("LD: disabled {}->{} due to seed", r.getId().getIn(), r.getId().getOut());
                r.setRecipeDisabled(true);
            }
        });
    }

    /**
     * Appends fixed recipes mapping nine of each dust level DUST_0 to DUST_5 to one item, and six
     * more that pass EntityType.field_200740_af as a third argument.
     */
    public static void addSystemSet(List<RecyclingRecipe> target) {
        target.add(new RecyclingRecipe(new SimpleStack(DUST_0, 9), new SimpleStack(Items.field_221586_n)));
        target.add(new RecyclingRecipe(new SimpleStack(DUST_1, 9), new SimpleStack(Items.field_221585_m)));
        target.add(new RecyclingRecipe(new SimpleStack(DUST_2, 9), new SimpleStack(Items.field_151042_j)));
        target.add(new RecyclingRecipe(new SimpleStack(DUST_3, 9), new SimpleStack(Items.field_151045_i)));
        target.add(new RecyclingRecipe(new SimpleStack(DUST_4, 9), new SimpleStack(Items.field_151043_k)));
        target.add(new RecyclingRecipe(new SimpleStack(DUST_5, 9), new SimpleStack(Items.field_234759_km_)));

        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221713_cS), new SimpleStack(Items.field_221585_m), EntityType.field_200740_af));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221721_cW), new SimpleStack(Items.field_221782_da), EntityType.field_200740_af));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221719_cV), new SimpleStack(Items.field_221727_cZ), EntityType.field_200740_af));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221717_cU), new SimpleStack(Items.field_221725_cY), EntityType.field_200740_af));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221711_cR), new SimpleStack(Items.field_221574_b), EntityType.field_200740_af));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221715_cT), new SimpleStack(Items.field_221723_cX), EntityType.field_200740_af));
    }

    /**
     * Appends hand-written recipes with fixed output amounts, some built from Blocks entries
     * rather than Items.
     */
    public static void addCustomSet(List<RecyclingRecipe> target) {
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_222115_pz), new SimpleStack(Items.field_151054_z)));

        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151068_bn), new SimpleStack(Items.field_151069_bo)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_185155_bH), new SimpleStack(Items.field_151069_bo)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_185156_bI), new SimpleStack(Items.field_151069_bo)));

        target.add(new RecyclingRecipe(
                new SimpleStack(Blocks.field_222431_lT),
                new SimpleStack(Items.field_221574_b, 4),
                new SimpleStack(Items.field_221696_bj),
                new SimpleStack(Items.field_151055_y, 3)
        ));

        target.add(new RecyclingRecipe(
                new SimpleStack(Blocks.field_196717_eY),
                new SimpleStack(Items.field_221698_bk, 2),
                new SimpleStack(Items.field_151042_j, 4)
        ));

        target.add(new RecyclingRecipe(
                new SimpleStack(Blocks.field_196718_eZ),
                new SimpleStack(Items.field_221698_bk, 1),
                new SimpleStack(Items.field_151042_j, 4)
        ));

        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151029_X), new SimpleStack(Items.field_234729_dO_, 4)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151022_W), new SimpleStack(Items.field_234729_dO_, 7)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151020_U), new SimpleStack(Items.field_234729_dO_, 4)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151023_V), new SimpleStack(Items.field_234729_dO_, 8)));

        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151138_bX), new SimpleStack(Items.field_151042_j, 7)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151136_bY), new SimpleStack(Items.field_151043_k, 7)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151125_bZ), new SimpleStack(Items.field_151045_i, 7)));

        target.add(new RecyclingRecipe(
                new SimpleStack(Items.field_151141_av),
                new SimpleStack(Items.field_151116_aA, 5),
                new SimpleStack(Items.field_151042_j, 3)
        ));

        target.add(new RecyclingRecipe(
                new SimpleStack(Items.field_190929_cY),
                new SimpleStack(Items.field_151153_ao),
                new SimpleStack(Items.field_151074_bl, 5),
                new SimpleStack(Items.field_151166_bC, 2)
        ));

        target.add(new RecyclingRecipe(
                new SimpleStack(Items.field_151164_bB),
                new SimpleStack(Items.field_151099_bA)
        ));
    }

    /**
     * Appends grinding recipes: one item into nine dust for DUST_2 to DUST_5, the reverse of the
     * matching addSystemSet entries, plus one entry for each item in four tags. The whole target,
     * including entries that were already in it, is then sorted by ORDER_NATURAL and logged.
     */
    public static void addGrinds(Collection<IRecipe<?>> candidates, List<RecyclingRecipe> target) {
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151042_j), new SimpleStack(DUST_2, 9)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151045_i), new SimpleStack(DUST_3, 9)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151043_k), new SimpleStack(DUST_4, 9)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_234759_km_), new SimpleStack(DUST_5, 9)));

        // Leather strips
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_151116_aA), new SimpleStack(LEATHER_STRIP, 9)));

        // The input stack has a count of two and yields nine DUST_2 plus two field_151055_y.
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_221737_dE, 2), new SimpleStack(DUST_2, 9), new SimpleStack(Items.field_151055_y, 2)));
        target.add(new RecyclingRecipe(new SimpleStack(Items.field_234729_dO_), new SimpleStack(DUST_2, 11)));

        // A tag that is not registered only logs a warning and adds nothing.
        forTagItems("forge:stone", item -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(ModItems.DUST_1, 9))));
        forTagItems("forge:cobblestone", item -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(ModItems.DUST_1, 9))));
        forTagItems("minecraft:planks", item -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(Items.field_151055_y, 2))));
        forTagItems("minecraft:logs", item -> target.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(Items.field_151055_y, 8))));

        target.sort(RecyclingRecipe.ORDER_NATURAL);
        ModRecycler.LOGGER.debug("Grind recipes:");
        for (RecyclingRecipe t : target) {
            ModRecycler.LOGGER.debug("  {}", t);
        }
    }

    /**
     * Resolves the tag by name and feeds each value from func_230236_b_ to the consumer; a null
     * tag is reported as unregistered.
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
     * forTagItems treats a null result as an unregistered tag.
     */
    public static ITag<Item> getTag(ResourceLocation resourcelocation) {
        return TagCollectionManager.func_242178_a().func_241836_b().func_199910_a(resourcelocation);
    }

}
