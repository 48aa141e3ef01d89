/*
 * Turns the game's registered recipes into reversed recipes, each mapping one result stack back to
 * the ingredient stacks it was made from, then prunes and extends that list. The private
 * loadRegisteredRecipes filters candidates, folds equal ingredient slots into counted Group
 * entries and expands every combination of ingredient alternatives into a separate ReversedRecipe.
 * deleteDuplicates and the disable passes all index recipes by input item and then by
 * ReversedRecipe.Id; the passes mark recipes disabled in place instead of removing them. Because
 * each pass skips recipes already disabled, the order in which they run changes the outcome.
 * addSystemSet, addCustomSet and addGrinds append fixed entries.
 */
package org.valsatec.minecraft.dt.recipe;

import com.google.common.collect.Sets;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MobBucketItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ConcretePowderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.util.Utils;

/**
 * Holds only static methods; every public method works on a caller-owned list of ReversedRecipe
 * that it fills, reorders or marks.
 */
public class RecipeProvider {
    /**
     * One ingredient slot's alternatives, reordered and possibly truncated, used as a map key so
     * that slots accepting the same items are counted together.
     */
    private static class Group {
        /**
         * Ordered alternatives; the variant expansion uses one stack per element, so its length
         * multiplies the number of generated recipes.
         */
        private final ItemStack[] items;

        /**
         * Pairs each stack with its item registry key, reorders by three successive stable
         * partitions and keeps at most tagLimit entries.
         */
        public Group(ItemStack[] items, RegistryAccess registryAccess) {
            // A value of zero or less means no limit, so every alternative is kept.
            int tagLimit = Configuration.getInstance().server.tagLimit.get();

            // Collected into a LinkedList so that moveFirst edits it directly instead of copying
            // it.
            List<Pair<ItemStack, ResourceLocation>> i = Stream.of(items).map(
                            stack -> Pair.of(stack, registryAccess.registry(Registries.ITEM).get()
                                    .getKey(stack.getItem()))).
                    collect(LinkedList::new, List::add, List::addAll);

            // Each later moveFirst call takes priority over the earlier ones. For example,
            // minecraft:red_dye, mod:white_dye, minecraft:white_wool becomes mod:white_dye,
            // minecraft:white_wool, minecraft:red_dye after the two white passes, then
            // minecraft:white_wool, minecraft:red_dye, mod:white_dye after the namespace pass.
            i = moveFirst(i, s -> s.getValue().getPath().startsWith("white_"));
            i = moveFirst(i, s -> s.getValue().getPath().startsWith("white_dye"));

            // minecraft first, modded later
            i = moveFirst(i, s -> s.getValue().getNamespace().equals("minecraft"));

            // Truncation happens before hashing and comparing, so two ingredients that differ only
            // past the limit become the same group. With tagLimit 2 only the first two reordered
            // alternatives survive.
            this.items = i.stream().limit(tagLimit > 0 ? tagLimit : items.length).map(Pair::getKey).toArray(ItemStack[]::new);
        }

        // hashCode() and equals() compare the items only, not the counts,
        // so equal ingredient groups are merged
        @Override
        public int hashCode() {
            // Order-sensitive hash over items only, matching equals: the same items in another
            // order give a different group, while stack counts and components are ignored.
            final int prime = 31;
            int result = 1;
            for (ItemStack item : items) {
                result = prime * result + item.getItem().hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Groups are equal when they have the same length and the same Item at each position.
            Group other = (Group) o;
            if (this.items.length != other.items.length) return false;
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i].getItem() != other.items[i].getItem()) return false;
            }
            return true;
        }

        /**
         * Stable partition that returns a new list, with matching elements first in their original
         * order, then the rest in their original order. Lists with fewer than two elements are
         * returned unchanged as the same instance.
         */
        private static <T> List<T> moveFirst(List<T> items, Predicate<T> predicate) {
            if (items.size() < 2) return items;
            LinkedList<T> l = new LinkedList<>();
            // When the input is already a LinkedList, the matching elements are removed from it
            // directly, so the caller's list is left holding only the non-matching ones.
            List<T> r = items instanceof LinkedList ? items : new LinkedList<>(items);
            for (Iterator<T> ir = r.iterator(); ir.hasNext(); ) {
                T item = ir.next();
                if (predicate.test(item)) {
                    ir.remove();
                    l.add(item);
                }
            }
            l.addAll(r);
            return l;
        }
    }

    /**
     * Recursive callback signature, so that an anonymous class can call itself while walking the
     * ingredient groups.
     */
    interface Variator {
        void accept(LinkedList<Map.Entry<Group, Integer>> entries, LinkedList<ItemStack> variant);
    }

    /**
     * Reverses each candidate into zero or more ReversedRecipe values and hands each to the
     * consumer together with its source recipe. Skipped candidates produce nothing and raise no
     * error.
     */
    private static void loadRegisteredRecipes(Collection<RecipeHolder<?>> candidates, RegistryAccess registryAccess,
                                              BiConsumer<Recipe<?>, ReversedRecipe> consumer) {
        // filter out restricted set
        for (RecipeHolder<?> recipeHolder : candidates) {
            Recipe<?> candidate = recipeHolder.value();
            ResourceLocation candidateId = recipeHolder.id();

            // Special shaped recipes build their result in code, so their declared ingredients
            // cannot be reversed; they are logged and skipped.
            if (candidate instanceof ShapedRecipe) {
                if (candidate.isSpecial()) {
                    ModDT.LOGGER.info("   skip special shaped recipe {}. Can be added manually", candidateId);
                    continue;
                }
            }

            // A non-empty recipeTypes setting acts as an allow list. Each entry is parsed as a
            // resource location and matched against the recipe id: same namespace and path prefix.
            // So "minecraft:oak" admits minecraft:oak_door but not mymod:oak_door.
            List<? extends String> strings = Configuration.getInstance().server.recipeTypes.get();
            if (!strings.isEmpty()) {
                // match recipe type one by one
                if (strings.stream().noneMatch(t -> {
                    ResourceLocation allowedType = ResourceLocation.parse(t);
                    return candidateId.getNamespace().equals(allowedType.getNamespace()) &&
                            candidateId.getPath().startsWith(allowedType.getPath());
                })) {
                    ModDT.LOGGER.info("   skip recipe {} due to doesn't match the allowed list: {}", candidateId, strings);
                    continue;
                }
            }

            // Copied so that later steps can blank slots or append smithing parts without touching
            // the recipe's own list.
            List<Ingredient> ingredients = new ArrayList<>(candidate.getIngredients());
            // Smithing transform recipes get their template, base and addition appended through
            // populateIngredients. Every other smithing recipe is skipped.
            if (candidate instanceof SmithingRecipe) {
                if (candidate instanceof SmithingTransformRecipe smithingTransformRecipe) {
                    // read template, base and addition through the serializer
                    populateIngredients(ingredients, RecipeSerializer.SMITHING_TRANSFORM.streamCodec()::encode,
                            smithingTransformRecipe, registryAccess);
                } else {
                    continue;
                }
            }

            // A recipe with an empty result or no ingredients has nothing to reverse.
            ItemStack recipeItem = candidate.getResultItem(registryAccess);
            if (recipeItem.isEmpty() || ingredients.isEmpty()) {
                continue;
            }

            // ingredients leaving a remaining item in crafting recipes are not returned;
            // skip the recipe if nothing else is left
            if (candidate instanceof CraftingRecipe craftingRecipe) {
                // Any runtime failure while building the grid or asking for remainders skips the
                // recipe, for example an ingredient with no items.
                try {
                    CraftingInput craftingInput = createCraftingInput(craftingRecipe, ingredients);

                    // A slot that leaves a remainder, such as a container given back after
                    // crafting, is blanked so the reversed recipe does not hand that item out a
                    // second time.
                    NonNullList<ItemStack> remainingItems = craftingRecipe.getRemainingItems(craftingInput);
                    for (int i = 0; i < remainingItems.size(); i++) {
                        if (!remainingItems.get(i).isEmpty()) {
                            ingredients.set(i, Ingredient.EMPTY);
                        }
                    }
                    // If every slot was blanked, the reversed recipe would return nothing beyond
                    // what the player already keeps.
                    boolean allEmpty = true;
                    for (Ingredient ingredient : ingredients) {
                        if (ingredient != Ingredient.EMPTY) {
                            allEmpty = false;
                            break;
                        }
                    }
                    if (allEmpty) {
                        ModDT.LOGGER.debug("   skip recipe {} due to fully consist of remaining items", candidateId);
                        continue;
                    }
                } catch (RuntimeException e) {
                    // no valid candidate
                    continue;
                }
            }
            // Insertion-ordered, so variants list their stacks in the order the groups first
            // appear in the recipe. Example: three plank slots and two stick slots give {planks:
            // 3, sticks: 2}.
            Map<Group, Integer> groups = new LinkedHashMap<>();
            // count equal ingredient groups as pair<Group, count>
            ingredients.stream().filter(i -> i != Ingredient.EMPTY)
                    .forEach(i -> {
                        // Ingredient.EMPTY slots were filtered out above, so blanked remainder
                        // slots never become groups.
                        Group group = new Group(i.getItems(), registryAccess);
                        groups.compute(group, (items, count) -> count == null ? 1 : count + 1);
                    });
            // Cartesian product in form of group * count to dissolution consumer
            new Variator() {
                // Depth-first Cartesian product. With planks offering oak and spruce and sticks
                // offering one item, it yields [3 oak, 2 stick] and [3 spruce, 2 stick]. The
                // number of variants is the product of all group lengths.
                @Override
                public void accept(LinkedList<Map.Entry<Group, Integer>> entries, LinkedList<ItemStack> variant) {
                    // All groups have been consumed, so the variant now holds one stack per group.
                    // An empty variant cannot occur here, because groups is only non-empty when at
                    // least one slot survived.
                    if (entries.isEmpty()) {
                        if (!variant.isEmpty()) {
                            ReversedRecipe r = new ReversedRecipe(recipeItem, variant);

                            // Special recipes get no source id. Other code that reads getSourceId,
                            // such as disable1level, therefore only sees what ReversedRecipe holds
                            // by default.
                            if (!candidate.isSpecial()) {
                                r.setSourceId(candidateId);
                            }
                            if (candidate instanceof AbstractCookingRecipe) {
                                AbstractCookingRecipe cookingRecipe = (AbstractCookingRecipe) candidate;
                                // skip recipes with a damageable item in the input
                                if (variant.stream().anyMatch(s -> s.getMaxDamage() > 0)) return;
                                r.setExperience(cookingRecipe.getExperience());
                            }

                            consumer.accept(candidate, r);
                        }
                    } else {
                        // backtrack
                        Map.Entry<Group, Integer> tail = entries.pollFirst();
                        // Each stack carries the group's count, so three identical plank slots
                        // become one stack of three.
                        try {
                            for (ItemStack item : tail.getKey().items) {
                                // A fresh stack of the bare item is built, so components on the
                                // ingredient's display stack are not carried over.
                                ItemStack itemStack = new ItemStack(item.getItem(), tail.getValue());
                                variant.addLast(itemStack);
                                try {
                                    accept(entries, variant);
                                } finally {
                                    variant.removeLast();
                                }
                            }
                        } finally {
                            // Restoring the polled entry, and removing the added stack in the
                            // inner finally, leaves both shared lists exactly as they were on
                            // entry. This is what lets the loop above reuse them for the next
                            // alternative.
                            entries.addFirst(tail);
                        }
                    }
                }
            }.accept(new LinkedList<>(groups.entrySet()), new LinkedList<>());
        }
    }

    /**
     * Public entry point: runs the reversal and appends only the results whose source recipe
     * passes the predicate.
     */
    public static void loadRegisteredRecipes(Collection<RecipeHolder<?>> candidates, RegistryAccess registryAccess,
                                             List<ReversedRecipe> target, Predicate<Recipe<?>> predicate) {
        // Groups the accepted recipe ids by the recipe type of their source.
        Map<RecipeType<?>, Set<ReversedRecipe.Id>> recipeTypeIndex = new LinkedHashMap<>();
        BiConsumer<RecipeType<?>, ReversedRecipe.Id> recipeTypeIndexCollector =
                (t, r) -> recipeTypeIndex.computeIfAbsent(t, k -> new HashSet<>()).add(r);

        // collect produced and returned items in each recipe
        List<ReversedRecipe> result = new ArrayList<>();
        // Results go to a local list first and are appended in one step, so the target is left
        // unchanged if the reversal throws partway through.
        loadRegisteredRecipes(candidates, registryAccess, (i, r) -> {
            if (predicate.test(i)) {
                recipeTypeIndexCollector.accept(i.getType(), r.getId());

                result.add(r);
            }
        });

        target.addAll(result);
    }

    /**
     * Keeps one recipe per distinct Id, the one with the lowest ration. Output is ordered by first
     * appearance of the input item, then by first appearance of the Id.
     */
    public static void deleteDuplicates(List<ReversedRecipe> registeredRecipes) {
        // Two-level index: input item, then equal Ids, then every recipe sharing that Id.
        Map<Item, Map<ReversedRecipe.Id, List<ReversedRecipe>>> index = new LinkedHashMap<>();
        registeredRecipes.forEach(r -> {
            index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>())
                    .computeIfAbsent(r.getId(), id -> new ArrayList<>())
                    .add(r)
            ;
        });
        // Safe to clear here because the index already holds references to every recipe.
        registeredRecipes.clear();
        index.forEach((i, m) -> m.forEach((id, vs) -> {
            // The stream sort is stable and findFirst takes the head, so among equal rations the
            // earliest recipe in the original list wins.
            vs.stream().sorted(Comparator.comparing(ReversedRecipe::ration)).findFirst()
                    .ifPresent(r -> {
                        registeredRecipes.add(r);
                    })
            ;
        }));
    }

    /**
     * Marks recipes disabled when reversing them would give back their own input or simply undo
     * another recipe in the list.
     */
    public static void disable0level(List<ReversedRecipe> target) {
        Map<Item, Map<ReversedRecipe.Id, ReversedRecipe>> index = new LinkedHashMap<>();
        // put keeps only the last recipe for equal Ids, so only that one can be disabled by this
        // pass.
        target.forEach(r -> index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>()).put(r.getId(), r));

        index.forEach((i, m) -> m.forEach((id, r) -> {
            // input item comes back in the output in at least the same amount
            if (!r.isRecipeDisabled() && id.getOut().contains(i)) {
                // Example: 1 X reversing to 2 X plus Y is disabled, because the output holds at
                // least as many X as were put in. A recipe reversing 2 X to 1 X is kept by this
                // check.
                for (ItemStack item : r.getOut()) {
                    if (item.is(i) && r.getIn().getCount() <= item.getCount()) {
                        ModDT.LOGGER.debug("L0: disabled {}->{} due to input exists in the output", id.getIn(), id.getOut());
                        r.setRecipeDisabled(true);
                        return;
                    }
                }
            }

            // forward path exists
            if (!r.isRecipeDisabled()) {
                for (Item o : id.getOut()) {
                    // Looks for a recipe whose input is this recipe's output and whose outputs are
                    // exactly this recipe's input.
                    ReversedRecipe.Id fd = new ReversedRecipe.Id(o, Collections.singleton(i));
                    // The lookup ignores disabled state, so for a pair A to {B} and B to {A} both
                    // recipes end up disabled.
                    if (index.getOrDefault(o, Collections.emptyMap()).containsKey(fd)) {
                        ModDT.LOGGER.debug("L0: disabled {}->{} due to forward recipe found {}->{}", id.getIn(), id.getOut(), fd.getIn(), fd.getOut());
                        r.setRecipeDisabled(true);
                        return;
                    }
                }
            }
        }));
    }

    /**
     * Disables a recipe when one of its outputs, if reversed again, yields what another
     * alternative of the same input gives at the same output position. Only recipes whose source
     * ids share a namespace are compared.
     */
    public static void disable1level(List<ReversedRecipe> target) {
        Map<Item, Map<ReversedRecipe.Id, ReversedRecipe>> index = new LinkedHashMap<>();
        // As in disable0level, equal Ids keep only the last recipe in the index.
        target.forEach(r -> index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>()).put(r.getId(), r));

        index.forEach((i, m) -> m.forEach((id, r) -> {
            if (!r.isRecipeDisabled()) {
                // Output positions matter: the sibling's output is taken at the same index as the
                // output being examined.
                for (int oIndex = 0; oIndex < id.getOut().size(); oIndex++) {
                    Item oItem = id.getOut(oIndex);

                    // the predecessors of the output
                    for (ReversedRecipe pr : index.getOrDefault(oItem, Collections.emptyMap()).values()) {
                        // Both recipes must have a source id; the namespace comparison reads it on
                        // both sides.
                        if (!pr.getSourceId().getNamespace().equals(r.getSourceId().getNamespace())) {
                            // avoid cross source comparing
                            continue;
                        }

                        ReversedRecipe.Id pd = pr.getId();

                        // Siblings are the other recipes in the same input bucket, including ones
                        // already disabled.
                        for (ReversedRecipe sr : m.values()) {
                            if (!sr.getSourceId().getNamespace().equals(r.getSourceId().getNamespace())) {
                                // avoid cross source comparing
                                continue;
                            }

                            // Identity comparison excludes this recipe's own Id object from the
                            // siblings.
                            ReversedRecipe.Id sd = sr.getId();
                            // ignore itself
                            if (sd == id) continue;

                            // Example: r is A to [B, C], sibling is A to [D, E], and pr is B to
                            // [D]. At index 0, sItem is D and pr's outputs contain D, so r is
                            // disabled. A null from getOut(oIndex) is skipped.
                            Item sItem = sd.getOut(oIndex);
                            if (sItem != null && pd.getOut().contains(sItem)) {
                                ModDT.LOGGER.debug("L1: disabled {}->{} due to {}->{} where {} in siblings with index {}", id.getIn(), id.getOut(), pd.getIn(), pd.getOut(), sItem, oIndex);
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
     * Breaks cycles of recipes that reverse into each other by disabling the one visited first.
     * This sorts the caller's list in place, which is a stable sort, so inputs whose string form
     * starts with "white_" come first and all others keep their relative order.
     */
    public static void disableLlevel(List<ReversedRecipe> target) {
        // order recipes so the most white item used
        target.sort((l, r) -> {
            int il = 0;
            int ir = 0;
            String sl = l.getId().getIn().toString();
            if (sl.startsWith("white_")) il += 1;
            String sr = r.getId().getIn().toString();
            if (sr.startsWith("white_")) ir += 1;
            return ir - il;
        });

        // Built after sorting, so the insertion order of the LinkedHashMap follows the new list
        // order.
        Map<Item, Map<ReversedRecipe.Id, ReversedRecipe>> index = new LinkedHashMap<>();
        target.forEach(r -> index.computeIfAbsent(r.getId().getIn(), i -> new LinkedHashMap<>()).put(r.getId(), r));

        // Example: white_wool to [X] is visited before X to [white_wool]. The first is disabled
        // because its partner is still enabled. The second then finds its partner disabled and
        // survives.
        index.forEach((i, m) -> m.forEach((id, r) -> {
            if (r.isRecipeDisabled()) return;

            for (Item o : id.getOut()) {
                Map<ReversedRecipe.Id, ReversedRecipe> or = index.get(o);
                if (or == null) continue;

                for (ReversedRecipe pr : or.values()) {
                    if (pr.isRecipeDisabled()) continue;

                    // The partner must list this recipe's input among its outputs, with at least
                    // as many of it as the partner consumes.
                    if (pr.getId().getOut().contains(r.getId().getIn())) {
                        for (ItemStack item : pr.getOut()) {
                            // Because disabled partners are skipped above, at most one recipe of
                            // each mutual pair is disabled here.
                            if (item.is(i) && pr.getIn().getCount() <= item.getCount()) {
                                ModDT.LOGGER.debug("LL: disabled {}->{} due to {}->{} where {} is original component",
                                        id.getIn(), id.getOut(), pr.getIn(), pr.getOut(), r.getId().getIn());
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
     * Applies fixed rules to every recipe that does not come from a custom source. Each matching
     * rule logs and disables; setting the flag again has no further effect.
     */
    public static void disableDefiant(List<ReversedRecipe> target) {
        // XXX: hard coded outputs
        Set<Item> disableOutput = Sets.newHashSet(
                Items.INK_SAC,
                Items.EXPERIENCE_BOTTLE,
                Items.HONEY_BOTTLE,
                Items.MELON,
                Items.BAMBOO,
                Items.SEA_PICKLE,
                Items.LAPIS_LAZULI,
                // flowers
                Items.DANDELION,
                Items.POPPY,
                Items.BLUE_ORCHID,
                Items.ALLIUM,
                Items.AZURE_BLUET,
                Items.ORANGE_TULIP,
                Items.PINK_TULIP,
                Items.RED_TULIP,
                Items.WHITE_TULIP,
                Items.OXEYE_DAISY,
                Items.CORNFLOWER,
                Items.LILY_OF_THE_VALLEY,
                Items.WITHER_ROSE,
                Items.SUNFLOWER,
                Items.LILAC,
                Items.ROSE_BUSH,
                Items.PEONY,
                // ores
                Items.COAL_ORE,
                Items.DEEPSLATE_COAL_ORE,
                Items.IRON_ORE,
                Items.DEEPSLATE_IRON_ORE,
                Items.COPPER_ORE,
                Items.DEEPSLATE_COPPER_ORE,
                Items.GOLD_ORE,
                Items.DEEPSLATE_GOLD_ORE,
                Items.REDSTONE_ORE,
                Items.DEEPSLATE_REDSTONE_ORE,
                Items.EMERALD_ORE,
                Items.DEEPSLATE_EMERALD_ORE,
                Items.LAPIS_ORE,
                Items.DEEPSLATE_LAPIS_ORE,
                Items.DIAMOND_ORE,
                Items.DEEPSLATE_DIAMOND_ORE,
                Items.NETHER_GOLD_ORE,
                Items.NETHER_QUARTZ_ORE
        );
        // One dye item per dye colour.
        Set<Item> dyes = Stream.of(DyeColor.values()).map(DyeItem::byColor).collect(Collectors.toSet());
        target.forEach(r -> {
            // Custom-source recipes are exempt from all three rules below.
            if (r.isCustomSource()) return;

            if (!Collections.disjoint(disableOutput, r.getId().getOut())) {
                ModDT.LOGGER.debug("LD: disabled {}->{} due to in the defiant list", r.getId().getIn(), r.getId().getOut());
                r.setRecipeDisabled(true);
            }

            // A dye input may only reverse into dyes. A dye that reverses into anything else, such
            // as the flower it came from, is disabled.
            if (dyes.contains(r.getId().getIn()) && !dyes.containsAll(r.getId().getOut())) {
                // dye item only produce dyes
                ModDT.LOGGER.debug("LD: disabled {}->{} due to dye produce non dye item", r.getId().getIn(), r.getId().getOut());
                r.setRecipeDisabled(true);
            }

            // Checked against the item's built-in registry holder tags.
            if (r.getId().getIn().builtInRegistryHolder().is(Tags.Items.SEEDS)) {
                ModDT.LOGGER.debug("LD: disabled {}->{} due to seed", r.getId().getIn(), r.getId().getOut());
                r.setRecipeDisabled(true);
            }
        });
    }

    /**
     * Appends built-in reversals. The first constructor argument is the stack taken in and the
     * rest are the stacks given back, so 9 DUST_0 reverse into one oak plank, undoing the grind of
     * one plank into 9 dust in addGrinds.
     */
    public static void addSystemSet(List<ReversedRecipe> target, RegistryAccess registryAccess) {

        // Buildin dust items
        target.add(new ReversedRecipe(new ItemStack(ModItems.DUST_0.get(), 9), new ItemStack(Items.OAK_PLANKS)));
        target.add(new ReversedRecipe(new ItemStack(ModItems.DUST_1.get(), 9), new ItemStack(Items.COBBLESTONE)));
        target.add(new ReversedRecipe(new ItemStack(ModItems.DUST_2.get(), 9), new ItemStack(Items.IRON_INGOT)));
        target.add(new ReversedRecipe(new ItemStack(ModItems.DUST_3.get(), 9), new ItemStack(Items.DIAMOND)));
        target.add(new ReversedRecipe(new ItemStack(ModItems.DUST_4.get(), 9), new ItemStack(Items.GOLD_INGOT)));

        // tipped arrow reverses to arrow
        target.add(new ReversedRecipe(new ItemStack(Items.TIPPED_ARROW, 8), new ItemStack(Items.ARROW, 8)));

        target.add(new ReversedRecipe(new ItemStack(Items.SUSPICIOUS_STEW), new ItemStack(Items.BOWL),
                new ItemStack(Items.BROWN_MUSHROOM), new ItemStack(Items.RED_MUSHROOM)));

        // potions reverse to GLASS_BOTTLE
        target.add(new ReversedRecipe(new ItemStack(Items.POTION), new ItemStack(Items.GLASS_BOTTLE)));
        target.add(new ReversedRecipe(new ItemStack(Items.SPLASH_POTION), new ItemStack(Items.GLASS_BOTTLE)));
        target.add(new ReversedRecipe(new ItemStack(Items.LINGERING_POTION), new ItemStack(Items.GLASS_BOTTLE)));

        // copper aging order
        target.add(new ReversedRecipe(new ItemStack(Items.OXIDIZED_COPPER), new ItemStack(Items.WEATHERED_COPPER)));
        // Each oxidation stage reverses one step back, ending at the plain copper block.
        target.add(new ReversedRecipe(new ItemStack(Items.WEATHERED_COPPER), new ItemStack(Items.EXPOSED_COPPER)));
        target.add(new ReversedRecipe(new ItemStack(Items.EXPOSED_COPPER), new ItemStack(Items.COPPER_BLOCK)));

        // For each mob bucket, the value handed to the callback by Utils.withPrivateField becomes
        // the mob returned alongside a water bucket.
        registryAccess.registry(Registries.ITEM).get().forEach(i -> {
            if (i instanceof MobBucketItem) {
                Utils.withPrivateField(i, EntityType.class,
                        // mob bucket reverses to water bucket and the mob
                        type -> target.add(new ReversedRecipe(new ItemStack(i), new ItemStack(Items.WATER_BUCKET), type))
                );
            }
        });

        // Concrete powder stores the block it hardens into. The first map finds that block's item,
        // and the second links each powder item to its hardened block.
        Map<Block, BlockItem> blockItemMap = new HashMap<>();
        Map<BlockItem, Block> concreteBlockMap = new HashMap<>();
        registryAccess.registry(Registries.ITEM).get().forEach(i -> {
            if (i instanceof BlockItem blockItem) {
                blockItemMap.put(blockItem.getBlock(), blockItem);
                Block block = blockItem.getBlock();
                // The BlockState read through Utils.withPrivateField gives the concrete block the
                // powder turns into.
                if (block instanceof ConcretePowderBlock concretePowderBlock) {
                    Utils.withPrivateField(concretePowderBlock, BlockState.class, (field) -> {
                        concreteBlockMap.put(blockItem, field.getBlock());
                    });
                }
            }
        });
        // Each concrete item reverses into its powder item. A concrete block with no registered
        // item is skipped.
        concreteBlockMap.forEach((concretePowderItem, concreteBlock) -> {
            BlockItem concreteItem = blockItemMap.get(concreteBlock);
            if (concreteItem != null) {
                target.add(new ReversedRecipe(new ItemStack(concreteItem), new ItemStack(concretePowderItem)));
            }
        });
    }

    /**
     * Appends hand-written reversals for items whose ingredients the recipe scan cannot reach,
     * each with the exact returned counts.
     */
    public static void addCustomSet(List<ReversedRecipe> target) {
        // infested blocks reverse to normal blocks and a silverfish
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_COBBLESTONE), new ItemStack(Items.COBBLESTONE), EntityType.SILVERFISH));
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_CHISELED_STONE_BRICKS), new ItemStack(Items.CHISELED_STONE_BRICKS), EntityType.SILVERFISH));
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_CRACKED_STONE_BRICKS), new ItemStack(Items.CRACKED_STONE_BRICKS), EntityType.SILVERFISH));
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_MOSSY_STONE_BRICKS), new ItemStack(Items.MOSSY_STONE_BRICKS), EntityType.SILVERFISH));
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_STONE), new ItemStack(Items.STONE), EntityType.SILVERFISH));
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_STONE_BRICKS), new ItemStack(Items.STONE_BRICKS), EntityType.SILVERFISH));
        target.add(new ReversedRecipe(new ItemStack(Items.INFESTED_DEEPSLATE), new ItemStack(Items.DEEPSLATE), EntityType.SILVERFISH));

        // bell
        target.add(new ReversedRecipe(new ItemStack(Blocks.BELL), new ItemStack(Items.STONE, 4),
                new ItemStack(Items.GOLD_BLOCK), new ItemStack(Items.STICK, 3)));
        // damaged anvils
        target.add(new ReversedRecipe(new ItemStack(Blocks.CHIPPED_ANVIL), new ItemStack(Items.IRON_BLOCK, 2), new ItemStack(Items.IRON_INGOT, 4)));
        // Each damage stage of the anvil returns one iron block fewer than the stage before it.
        target.add(new ReversedRecipe(new ItemStack(Blocks.DAMAGED_ANVIL), new ItemStack(Items.IRON_BLOCK, 1), new ItemStack(Items.IRON_INGOT, 4)));

        // chain armors
        target.add(new ReversedRecipe(new ItemStack(Items.CHAINMAIL_BOOTS), new ItemStack(Items.CHAIN, 4)));
        target.add(new ReversedRecipe(new ItemStack(Items.CHAINMAIL_LEGGINGS), new ItemStack(Items.CHAIN, 7)));
        target.add(new ReversedRecipe(new ItemStack(Items.CHAINMAIL_HELMET), new ItemStack(Items.CHAIN, 5)));
        target.add(new ReversedRecipe(new ItemStack(Items.CHAINMAIL_CHESTPLATE), new ItemStack(Items.CHAIN, 8)));

        // horse armors
        target.add(new ReversedRecipe(new ItemStack(Items.IRON_HORSE_ARMOR), new ItemStack(Items.IRON_INGOT, 7)));
        target.add(new ReversedRecipe(new ItemStack(Items.GOLDEN_HORSE_ARMOR), new ItemStack(Items.GOLD_INGOT, 7)));
        target.add(new ReversedRecipe(new ItemStack(Items.DIAMOND_HORSE_ARMOR), new ItemStack(Items.DIAMOND, 7)));

        // saddle
        target.add(new ReversedRecipe(new ItemStack(Items.SADDLE), new ItemStack(Items.LEATHER, 5), new ItemStack(Items.IRON_INGOT, 3)));


        // totem to apple +5 gold +2 emerald
        target.add(new ReversedRecipe(new ItemStack(Items.TOTEM_OF_UNDYING), new ItemStack(Items.GOLDEN_APPLE),
                new ItemStack(Items.GOLD_NUGGET, 5), new ItemStack(Items.EMERALD, 2)));

        // enchanted golden apple to 8 gold blocks and an apple
        target.add(new ReversedRecipe(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE),
                new ItemStack(Items.GOLD_BLOCK, 8), new ItemStack(Items.APPLE)));

        // special
        target.add(new ReversedRecipe(new ItemStack(Items.WRITTEN_BOOK), new ItemStack(Items.WRITABLE_BOOK)));

        target.add(new ReversedRecipe(new ItemStack(Items.POINTED_DRIPSTONE), new ItemStack(Items.CLAY_BALL)));
    }

    /**
     * Appends grind recipes that turn materials into dust or smaller parts, then sorts the whole
     * target list and logs it. Tags missing from the registry make forTagItems throw.
     */
    public static void addGrinds(Collection<RecipeHolder<?>> candidates, List<ReversedRecipe> target, RegistryAccess registryAccess) {
        // minecraft grinds
        Stream.of(Tiers.WOOD.getRepairIngredient().getItems()).forEach(itemStack ->
                target.add(new ReversedRecipe(itemStack, new ItemStack(ModItems.DUST_0.get(), 9))));
        Stream.of(Tiers.STONE.getRepairIngredient().getItems()).forEach(itemStack ->
                target.add(new ReversedRecipe(itemStack, new ItemStack(ModItems.DUST_1.get(), 9))));
        Stream.of(Tiers.IRON.getRepairIngredient().getItems()).forEach(itemStack ->
                target.add(new ReversedRecipe(itemStack, new ItemStack(ModItems.DUST_2.get(), 9))));
        Stream.of(Tiers.DIAMOND.getRepairIngredient().getItems()).forEach(itemStack ->
                target.add(new ReversedRecipe(itemStack, new ItemStack(ModItems.DUST_3.get(), 9))));
        Stream.of(Tiers.GOLD.getRepairIngredient().getItems()).forEach(itemStack ->
                target.add(new ReversedRecipe(itemStack, new ItemStack(ModItems.DUST_4.get(), 9))));
        // Listed explicitly as well as through the tier repair ingredients, so duplicates may
        // exist until deleteDuplicates runs.
        target.add(new ReversedRecipe(new ItemStack(Items.IRON_INGOT), new ItemStack(ModItems.DUST_2.get(), 9)));
        target.add(new ReversedRecipe(new ItemStack(Items.DIAMOND), new ItemStack(ModItems.DUST_3.get(), 9)));
        target.add(new ReversedRecipe(new ItemStack(Items.GOLD_INGOT), new ItemStack(ModItems.DUST_4.get(), 9)));
        // copper block grinds to ingots
        target.add(new ReversedRecipe(new ItemStack(Items.COPPER_BLOCK), new ItemStack(Items.COPPER_INGOT, 9)));
        // leather grinds to strips
        target.add(new ReversedRecipe(new ItemStack(Items.LEATHER), new ItemStack(ModItems.LEATHER_STRIP.get(), 9)));

        // tripwire hooks
        target.add(new ReversedRecipe(new ItemStack(Items.TRIPWIRE_HOOK, 2), new ItemStack(ModItems.DUST_2.get(), 9), new ItemStack(Items.STICK, 2)));
        // chain
        target.add(new ReversedRecipe(new ItemStack(Items.CHAIN), new ItemStack(ModItems.DUST_2.get(), 11)));

        // tags
        forTagItems(registryAccess, Tags.Items.STONES, item -> {
            target.add(new ReversedRecipe(new ItemStack(item), new ItemStack(ModItems.DUST_1.get(), 9)));
        });
        forTagItems(registryAccess, Tags.Items.COBBLESTONES, item -> {
            target.add(new ReversedRecipe(new ItemStack(item), new ItemStack(ModItems.DUST_1.get(), 9)));
        });
        forTagItems(registryAccess, ItemTags.PLANKS, item -> {
            target.add(new ReversedRecipe(new ItemStack(item), new ItemStack(Items.STICK, 2)));
        });
        forTagItems(registryAccess, ItemTags.LOGS, item -> {
            target.add(new ReversedRecipe(new ItemStack(item), new ItemStack(Items.STICK, 8)));
        });
        forTagItems(registryAccess, ItemTags.WOOL, item -> {
            target.add(new ReversedRecipe(new ItemStack(item), new ItemStack(Items.STRING, 4)));
        });

        // The sort covers the entire target list, including entries that were in it before this
        // call.
        target.sort(ReversedRecipe.ORDER_NATURAL);

        // Logs each entry in its NBT form, which needs the registry access for item lookups.
        ModDT.LOGGER.debug("Grind recipes:");
        for (ReversedRecipe t : target) {
            ModDT.LOGGER.debug("  {}", ReversedRecipe.toNBT(t, registryAccess));
        }
    }

    /**
     * Feeds every holder in the item tag to the consumer. Optional.get throws when the item
     * registry or the tag is absent.
     */
    public static void forTagItems(RegistryAccess registryAccess, TagKey<Item> tag, Consumer<Holder<Item>> c) {
        registryAccess.registry(Registries.ITEM).get()
                .getTag(tag).get()
                .forEach(c::accept);
    }

    /**
     * Serializes the recipe with the given encoder, then reads three ingredients back in order.
     * This relies on the encoder writing template, base and addition as its first three fields.
     */
    private static <T> void populateIngredients(List<Ingredient> ingredients, BiConsumer<RegistryFriendlyByteBuf, T> serializer, T recipe, RegistryAccess registryAccess) {
        // A fresh unpooled heap buffer bound to the registry access, so that registry references
        // in the ingredients can be encoded.
        RegistryFriendlyByteBuf byteBuf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        serializer.accept(byteBuf, recipe);
        // Each decode consumes one ingredient from the read position, so the three calls must stay
        // in this order.
        ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(byteBuf));
        ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(byteBuf));
        ingredients.add(Ingredient.CONTENTS_STREAM_CODEC.decode(byteBuf));
        // Resets the read and write indices; the buffer is not used again afterwards.
        byteBuf.clear();
    }

    /**
     * Builds a 3x3 crafting grid from the first nine ingredients, using each slot's first
     * alternative. Missing and blank slots become empty stacks.
     */
    private static CraftingInput createCraftingInput(CraftingRecipe craftingRecipe, List<Ingredient> ingredients) {
        List<ItemStack> items = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            Ingredient ingredient;
            // An ingredient with no items makes the index [0] throw. The caller catches this and
            // skips the recipe.
            if (i < ingredients.size() && (ingredient = ingredients.get(i)) != Ingredient.EMPTY) {
                items.add(ingredient.getItems()[0]);
            } else {
                items.add(ItemStack.EMPTY);
            }
        }
        // The grid is always declared as 3 by 3, even for smaller shaped recipes.
        return CraftingInput.of(3, 3, items);
    }
}
