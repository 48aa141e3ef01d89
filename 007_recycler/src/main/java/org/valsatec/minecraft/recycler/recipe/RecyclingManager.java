/*
 * Turns the game's crafting recipes into recycling recipes and works out what one recycling step
 * yields. initialize stores the recipe manager and creates the config folder. It then loads four
 * lists in a fixed order: base, registered, disabled and grind. The disabled defaults are picked
 * from the registered list, so that order matters. For each player,
 * updateRecyclingRecipeFromRecipeBook fills a map from input item to RecipeHolder.
 * getRecycleOutput then reads a RecycleInput built on that map and returns a RecycleOutput, using
 * grind recipes when it splits items partially. The lists live on one shared instance returned by
 * getInstance.
 */
package org.valsatec.minecraft.recycler.recipe;

import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.block.BannerBlock;
import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.BannerItem;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.EnchantedBookItem;
import net.minecraft.item.FilledMapItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.item.ShieldItem;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.RecipeManager;
import net.minecraft.item.crafting.ShapedRecipe;
import net.minecraft.item.crafting.ShapelessRecipe;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionUtils;
import net.minecraft.tags.ITag;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.commons.lang3.time.StopWatch;
import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.registry.ModItems;
import org.valsatec.minecraft.recycler.util.Helper;

/**
 * Recipe manager to convert crafting recipes to recycling recipes
 */
public class RecyclingManager {

    /**
     * Used both to write the recipe files, as a pretty-printed JSON array, and to read them back.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private RecyclingManager() {
    }

    private static RecyclingManager instance;
    /**
     * Creates the instance on the first call and returns the same object afterwards, so every
     * recipe list is shared by all callers.
     */
    public static RecyclingManager getInstance() {
        if (instance == null) {
            instance = new RecyclingManager();
        }
        return instance;
    }

    /**
     * Resolved once, when the instance is built; the three recipe files sit directly inside this
     * folder.
     */
    public final File CONFIG_DIR = new File(FMLPaths.CONFIGDIR.get().toFile(), "corail_recycler_ne");
    private final File baseRecipesFile = new File(CONFIG_DIR, "base_recipes.json");
    private final File disabledRecipesFile = new File(CONFIG_DIR, "disabled_recipes.json");
    private final File grindFile = new File(CONFIG_DIR, "grind_recipes.json");

    private RecipeManager recipeManager;
    /**
     * Throws until initialize has run; loadRegisteredRecipes reads recipes through this method, so
     * calling it too early fails at once instead of producing an empty list.
     */
    public RecipeManager getRecipeManager() {
        if (recipeManager == null) {
            throw new IllegalStateException("Recycling manager isn't initialized");
        }
        return recipeManager;
    }

    /**
     * Can be called again to reload: each loader clears its own list first, so the lists are
     * replaced rather than appended to.
     */
    public void initialize(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;

        if (!CONFIG_DIR.exists()) {
            // mkdir creates only this last folder level. On failure the code only logs, and each
            // later save then fails with an IOException that saveAsJson logs.
            if (!CONFIG_DIR.mkdir()) {
                ModRecycler.LOGGER.warn("Unable to create config folder {}", CONFIG_DIR);
            }
        }

        loadBaseRecipes();

        loadRegisteredRecipes();
        // Must come after loadRegisteredRecipes, because the default disabled set is chosen by
        // scanning registeredRecipes.
        loadDisabledRecipes();

        loadGrindList();
    }

//*********** Registered recipes ***********

    private List<RecyclingRecipe> registeredRecipes = NonNullList.func_191196_a();

    /**
     * Returns the live list itself, so callers see reloads and any change they make affects this
     * manager.
     */
    public List<RecyclingRecipe> getRegisteredRecipes() {
        return registeredRecipes;
    }

    /**
     * Map key for one ingredient slot. hashCode and equals look only at the items of the stacks,
     * in order, and ignore counts and tags. Slots that accept the same items therefore fall into
     * one key, and the map value counts those slots.
     */
    private static class Group {
        private final ItemStack[] items;

        public Group(ItemStack[] items) {
            this.items = items;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            for (ItemStack item : items) {
                // Combines the item hash codes position by position with the usual multiplier of
                // 31, which keeps it consistent with equals.
                result = prime * result + item.func_77973_b().hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Only ever compared with other Group keys inside the map built in
            // loadRegisteredRecipes.
            Group other = (Group) o;
            if (items.length != other.items.length) {
                return false;
            }
            for (int i = 0; i < items.length; i++) {
                // Items are compared by reference at each position, so the same items in a
                // different order make a different group.
                if (items[i].func_77973_b() != other.items[i].func_77973_b()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * For each shaped or shapeless recipe, counts the slots per group of matching items. It then
     * builds one recycling recipe for every way of choosing one item per group. Last, it drops
     * each pair of single-output recipes that undo each other.
     */
    private void loadRegisteredRecipes() {
        registeredRecipes.clear();
        for (IRecipe<?> iRecipe : getRecipeManager().func_199510_b()) {
            if (iRecipe instanceof ShapedRecipe || iRecipe instanceof ShapelessRecipe) {
                IRecipe<?> candidate = iRecipe;
                Map<Group, Integer> groups = new LinkedHashMap<>();
                // Slots holding the exact Ingredient.field_193370_a instance are skipped. Each
                // other slot adds 1 to its Group's count. Example: slots A, B, A give {A: 2, B:
                // 1}, kept in first-seen order by the LinkedHashMap.
                candidate.func_192400_c().stream()
                    .filter(i -> i != Ingredient.field_193370_a)
                    .forEach(i -> groups.compute(new Group(i.func_193365_a()), (items, val) -> val == null ? 1 : val + 1));
                // The stack from func_77571_b becomes the input of every recycling recipe built
                // from this crafting recipe; its item is also used to reject variants.
                ItemStack recipeItem = candidate.func_77571_b();

                // Recursive enumeration. entries holds the groups still to choose, and variant
                // holds the stacks chosen so far. Each level takes the first group, tries each of
                // its items at that group's slot count, and recurses. Example: {A1|A2: 2, B: 1}
                // gives [A1×2, B×1] and [A2×2, B×1]. The number of recipes is the product of the
                // group sizes.
                new BiConsumer<LinkedList<Map.Entry<Group, Integer>>, LinkedList<ItemStack>>() {
                    @Override
                    public void accept(LinkedList<Map.Entry<Group, Integer>> entries, LinkedList<ItemStack> variant) {
                        if (entries.isEmpty()) {
                            final List<SimpleStack> out = new ArrayList<>();
                            for (ItemStack variation : variant) {
                                // return leaves the whole variant out, not just this stack, so no
                                // recipe is made from this combination.
                                if (variation.func_77973_b() == recipeItem.func_77973_b()) { // don't put input in output
                                    return;
                                }
                                out.add(new SimpleStack(variation));
                            }
                            final RecyclingRecipe r = new RecyclingRecipe(new SimpleStack(candidate.func_77571_b()), out);
                            // The source id lets updateRecyclingRecipeFromRecipeBook keep only
                            // recipes the player has unlocked.
                            r.setSourceId(candidate.func_199560_c());
                            // Variants are added only when SimpleStack.isEmpty says the input is
                            // not empty and at least one output exists.
                            if (!r.getIn().isEmpty() && !r.getOut().isEmpty()) {
                                registeredRecipes.add(r);
                            }
                        } else {
                            Map.Entry<Group, Integer> tail = entries.pollFirst();
                            try {
                                for (ItemStack item : tail.getKey().items) {
                                    // Only the item of each accepted stack is used; the count is
                                    // the number of slots that share this group.
                                    ItemStack itemStack = new ItemStack(item.func_77973_b(), tail.getValue());
                                    variant.addLast(itemStack);
                                    try {
                                        this.accept(entries, variant);
                                    } finally {
                                        // Undoing the choice in finally leaves variant as it was,
                                        // even if recursion throws, so the next item of this group
                                        // starts from the same prefix.
                                        variant.removeLast();
                                    }
                                }
                            } finally {
                                // Putting the group back at the front restores entries for the
                                // caller's own loop over its group's items.
                                entries.addFirst(tail);
                            }
                        }
                    }
                }.accept(new LinkedList<>(groups.entrySet()), new LinkedList<>());
            }
        }
        // remove reversible recipe
        Map<Item, List<RecyclingRecipe>> simpleRecipes = new HashMap<>();
        // Indexes all recipes by input item, so the reverse of a recipe can be found by looking up
        // its output item.
        registeredRecipes.forEach(r -> simpleRecipes.computeIfAbsent(r.getIn().getItem(), k -> new ArrayList<>()).add(r));
        Set<RecyclingRecipe> candidateRecipes = new HashSet<>();
        // Marks r and c when both have one output, c's input equals r's output and c's output
        // equals r's input, using SimpleStack.equals. Example: r turns one X into nine Y and c
        // turns nine Y into one X; both are marked.
        registeredRecipes.forEach(r -> {
            if (r.getOut().size() == 1) {
                final SimpleStack s = r.getOut(0);
                // The remapping function returns the list unchanged, so computeIfPresent serves
                // only as a lookup by item.
                simpleRecipes.computeIfPresent(s.getItem(), (i, t) -> {
                    t.forEach(c -> {
                        if (c.getOut().size() == 1) {
                            final SimpleStack a = c.getOut(0);
                            if (s.equals(c.getIn()) && a.equals(r.getIn())) {
                                candidateRecipes.add(r);
                                candidateRecipes.add(c);
                            }
                        }
                    });
                    return t;
                });
            }
        });
        // Removal waits until the whole scan is done, so every pair is found before any recipe
        // disappears from registeredRecipes.
        registeredRecipes.removeIf(candidateRecipes::contains);
        ModRecycler.LOGGER.info("Loaded {} registered recipes", registeredRecipes.size());
    }

//*********** Base recipes ***********

    private List<RecyclingRecipe> baseRecipes = NonNullList.func_191196_a();

    /**
     * Returns the live list itself, not a copy.
     */
    public List<RecyclingRecipe> getBaseRecipes() {
        return baseRecipes;
    }

    /**
     * Reads base_recipes.json when it exists. Otherwise it builds the built-in defaults, sorts
     * them and writes them out, so the file exists on the next load.
     */
    private void loadBaseRecipes() {
        baseRecipes.clear();
        // Defaults are built only when the file is missing, empty or fails to parse. A file
        // holding an empty array loads zero base recipes without defaults, and an element that
        // fails to convert is logged and skipped.
        if (!baseRecipesFile.exists() || !loadAsJson(baseRecipesFile, baseRecipes)) {
            // load baseRecipes
            RecyclingManager.forTagItems("minecraft:planks", item -> baseRecipes.add(new RecyclingRecipe(new SimpleStack(ModItems.DUST_0, 9), new SimpleStack(item))));
            // If a tag is not registered, forTagItems only logs a warning and no recipes are added
            // for it.
            RecyclingManager.forTagItems("minecraft:stone_tool_materials", item -> baseRecipes.add(new RecyclingRecipe(new SimpleStack(ModItems.DUST_1, 9), new SimpleStack(item))));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(ModItems.DUST_2, 9), new SimpleStack(Items.field_151042_j)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(ModItems.DUST_3, 9), new SimpleStack(Items.field_151045_i)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(ModItems.DUST_4, 9), new SimpleStack(Items.field_151043_k)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(ModItems.DUST_5, 9), new SimpleStack(Items.field_234759_km_)));

            // The first stack is the recycled input; each following stack is one output, with its
            // count as the yield for that input.
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Blocks.field_196717_eY), new SimpleStack(Items.field_221698_bk, 2), new SimpleStack(Items.field_151042_j, 4)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Blocks.field_196718_eZ), new SimpleStack(Items.field_221698_bk, 1), new SimpleStack(Items.field_151042_j, 4)));

            // Looked up in the item registry by id rather than through an Items constant; the
            // result is then used as the output of the four recipes below.
            final Item chain = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "chain"));
            // These four recipes yield only the chain item, in counts of 4, 7, 4 and 8.
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151029_X), new SimpleStack(chain, 4)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151022_W), new SimpleStack(chain, 7)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151020_U), new SimpleStack(chain, 4)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151023_V), new SimpleStack(chain, 8)));

            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151138_bX), new SimpleStack(Items.field_151042_j, 7)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151136_bY), new SimpleStack(Items.field_151043_k, 7)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151125_bZ), new SimpleStack(Items.field_151045_i, 7)));

            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151141_av), new SimpleStack(Items.field_151116_aA, 5), new SimpleStack(Items.field_151042_j, 3)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_190929_cY), new SimpleStack(Items.field_151153_ao), new SimpleStack(Items.field_151074_bl, 5), new SimpleStack(Items.field_151166_bC, 2)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151164_bB), new SimpleStack(Items.field_151099_bA)));

            // Each of these nine recipes yields two outputs, and the second one is always the same
            // item, field_234759_km_.
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234763_ls_), new SimpleStack(Items.field_151161_ac), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234764_lt_), new SimpleStack(Items.field_151163_ad), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234765_lu_), new SimpleStack(Items.field_151173_ae), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234766_lv_), new SimpleStack(Items.field_151175_af), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234754_kI_), new SimpleStack(Items.field_151048_u), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234755_kJ_), new SimpleStack(Items.field_151047_v), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234756_kK_), new SimpleStack(Items.field_151046_w), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234757_kL_), new SimpleStack(Items.field_151056_x), new SimpleStack(Items.field_234759_km_)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234758_kU_), new SimpleStack(Items.field_151012_L), new SimpleStack(Items.field_234759_km_)));

            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221650_am), new SimpleStack(Items.field_221548_A)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221574_b), new SimpleStack(Items.field_221585_m)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221894_fe), new SimpleStack(Items.field_221776_cx)));

            // Sixteen recipes that all yield one field_221894_fe. That item has its own base
            // recipe above, so recycling it again gives field_221776_cx.
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221899_gH), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221901_gI), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221903_gJ), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221905_gK), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221907_gL), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221909_gM), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221911_gN), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221913_gO), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221915_gP), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221917_gQ), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221919_gR), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221921_gS), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221923_gT), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221925_gU), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221927_gV), new SimpleStack(Items.field_221894_fe)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221929_gW), new SimpleStack(Items.field_221894_fe)));

            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221645_bK), new SimpleStack(Items.field_221574_b)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221639_bH), new SimpleStack(Items.field_221866_eq)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221641_bI), new SimpleStack(Items.field_221946_ge)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221643_bJ), new SimpleStack(Items.field_221658_aq)));
            baseRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221727_cZ), new SimpleStack(Items.field_221723_cX)));

            // Only the default path sorts; a list loaded from file keeps the file's order.
            Collections.sort(baseRecipes, RecyclingRecipe.ORDER_NATURAL);
            saveAsJson(baseRecipesFile, baseRecipes);
        }
        ModRecycler.LOGGER.info("Loaded {} base recipes", baseRecipes.size());
    }

//*********** Disabled recipes ***********

    private Set<RecyclingRecipe> disabledRecipes = new LinkedHashSet<>();

    /**
     * Returns the live set; enableRecipe and disableRecipe change it and write it back to its
     * file.
     */
    public Set<RecyclingRecipe> getDisabledRecipes() {
        return disabledRecipes;
    }

    /**
     * Reads disabled_recipes.json, or builds defaults. A registered recipe is disabled when its
     * input is in disableIItems, or when any of its outputs is in disableOItems.
     */
    private void loadDisabledRecipes() {
        disabledRecipes.clear();
        // The LinkedHashSet keeps the file's order and drops entries that RecyclingRecipe.equals
        // treats as duplicates.
        if (!disabledRecipesFile.exists() || !loadAsJson(disabledRecipesFile, disabledRecipes)) {
            // Disable some known items
            final Set<Item> disableIItems = Sets.newHashSet();
            // disableIItems starts empty and only gains tag items. disableOItems starts with this
            // fixed list of items.
            final Set<Item> disableOItems = Sets.newHashSet(
                Items.field_222065_kN, Items.field_226638_pX_,
                Items.field_151110_aK, Items.field_221694_bi, Items.field_221692_bh, Items.field_221794_dg,
                Items.field_221687_cF, Items.field_221774_cw, Items.field_222068_kQ, Items.field_196128_bn,
                Items.field_221619_aU, Items.field_221620_aV, Items.field_221621_aW, Items.field_221622_aX,
                Items.field_221623_aY, Items.field_221678_ba, Items.field_221682_bc, Items.field_221624_aZ,
                Items.field_221680_bb, Items.field_221684_bd, Items.field_221686_be, Items.field_221688_bf,
                Items.field_221690_bg, Items.field_221908_fl, Items.field_221910_fm, Items.field_221912_fn,
                Items.field_221914_fo, Items.field_221572_Y, Items.field_221573_Z, Items.field_221626_aa,
                Items.field_221628_ab, Items.field_221630_ac, Items.field_221632_ad, Items.field_234715_ap_,
                Items.field_234716_aq_, Items.field_221566_S, Items.field_221567_T, Items.field_221568_U,
                Items.field_221569_V, Items.field_221570_W, Items.field_221571_X, Items.field_234713_ah_,
                Items.field_234714_ai_
            );
            // crops and seeds
            RecyclingManager.forTagItems("forge:crops", t -> {disableIItems.add(t); disableOItems.add(t);});
            // Crop and seed tag items go into both sets, so they disable a recipe whether they are
            // its input or one of its outputs.
            RecyclingManager.forTagItems("forge:seeds", t -> {disableIItems.add(t); disableOItems.add(t);});

            // The input is checked first; the output loop stops at the first match, since one
            // match is enough.
            registeredRecipes.forEach(r -> {
                boolean disable = false;
                if (disableIItems.contains(r.getIn().getItem())) {
                    disable = true;
                } else {
                    for (SimpleStack o : r.getOut()) {
                        if (disableOItems.contains(o.getItem())) {
                            disable = true;
                            break;
                        }
                    }
                }
                if (disable) {
                    disabledRecipes.add(r);
                }
            });
            // Saves even when nothing is disabled. The resulting empty array parses as a valid
            // file, so defaults are not rebuilt until the file is deleted.
            saveAsJson(disabledRecipesFile, disabledRecipes);
        }
        ModRecycler.LOGGER.info("Loaded {} disabled recipes", disabledRecipes.size());
    }

//*********** Grind recipes ***********

    private List<RecyclingRecipe> grindRecipes = NonNullList.func_191196_a();

    /**
     * Linear scan that returns the first grind recipe whose input item matches, ignoring counts;
     * returns null when none matches.
     */
    private RecyclingRecipe getGrindRecipe(Item item) {
        return grindRecipes.stream().filter(r -> r.getIn().getItem() == item).findFirst().orElse(null);
    }

    /**
     * Same load-or-default pattern as the other lists. These recipes are used only by evaluate, to
     * split the leftover fraction of an item into smaller pieces.
     */
    private void loadGrindList() {
        grindRecipes.clear();
        if (!grindFile.exists() || !loadAsJson(grindFile, grindRecipes)) {
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151116_aA), new SimpleStack(ModItems.LEATHER_STRIP, 9)));
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_221737_dE), new SimpleStack(Items.field_191525_da, 6)));

            // Grind recipes chain: planks give 2 of field_151055_y, which in turn gives 4 DUST_0,
            // and evaluate follows such chains recursively.
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151055_y), new SimpleStack(ModItems.DUST_0, 4)));
            RecyclingManager.forTagItems("minecraft:planks", item -> grindRecipes.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(Items.field_151055_y, 2))));
            RecyclingManager.forTagItems("minecraft:stone_tool_materials", item -> grindRecipes.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(ModItems.DUST_1, 9))));
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151042_j), new SimpleStack(ModItems.DUST_2, 9)));
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151045_i), new SimpleStack(ModItems.DUST_3, 9)));
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_151043_k), new SimpleStack(ModItems.DUST_4, 9)));
            grindRecipes.add(new RecyclingRecipe(new SimpleStack(Items.field_234759_km_), new SimpleStack(ModItems.DUST_5, 9)));

            RecyclingManager.forTagItems("minecraft:logs", item -> grindRecipes.add(new RecyclingRecipe(new SimpleStack(item), new SimpleStack(Items.field_151055_y, 8))));

            // Sorted so the default file has a stable order.
            Collections.sort(grindRecipes, RecyclingRecipe.ORDER_NATURAL);
            saveAsJson(grindFile, grindRecipes);
        }
        ModRecycler.LOGGER.info("Loaded {} grind schemas", grindRecipes.size());
    }

//*********** Recycling operations ***********

    public static NonNullList<RecyclingRecipe> getRecipesForSearch(Map<Item, RecipeHolder> recipes, String searchText) {
        // Flattens the recipes of all holders. Empty searchText keeps them all; otherwise the
        // input's lower-cased display text must contain searchText. Only the name side is
        // lower-cased, so callers should pass lower-case text. Results are sorted with
        // ORDER_NATURAL.
        return recipes.values().stream()
            .flatMap(rh -> rh.getItems().stream())
            .filter(recipe -> searchText.isEmpty() ||
                (recipe.getIn().toItemStack()).func_200301_q().getString().toLowerCase().contains(searchText))
            .sorted(RecyclingRecipe.ORDER_NATURAL)
            .collect(Collectors.toCollection(NonNullList::func_191196_a));
    }

    /**
     * Bundle of the player's recipe map and the slot stacks that getRecycleOutput reads directly.
     * bookStack supplies blank books, bulbStack is matched against specific items, and a non-empty
     * bondStack absorbs xp.
     */
    public static class RecycleInput {
        private final Map<Item, RecipeHolder> recipes;
        private final ItemStack itemStack;
        private final ItemStack diskStack;
        private final ItemStack bookStack;
        private final ItemStack bulbStack;
        private final ItemStack bondStack;

        public RecycleInput(Map<Item, RecipeHolder> recipes, ItemStack itemStack, ItemStack diskStack, ItemStack bookStack, ItemStack bulbStack, ItemStack bondStack) {
            this.recipes = recipes;
            this.itemStack = itemStack;
            this.diskStack = diskStack;
            this.bookStack = bookStack;
            this.bulbStack = bulbStack;
            this.bondStack = bondStack;
        }
    }

    /**
     * Filled only by getRecycleOutput. items holds what is produced, content holds stacks read
     * from the input's NBT lists, and each *Consumed count tells the caller how much to take from
     * a slot.
     */
    public static class RecycleOutput {
        private final List<ItemStack> items = NonNullList.func_191196_a();
        private final List<ItemStack> content = NonNullList.func_191196_a();
        private int itemConsumed, diskConsumed, bookConsumed, bulbConsumed, bondConsumed, xp;
        private EntityType<?> entityType;
        private boolean recipeAvailable, recipeAmbiguous, recipeDisabled;

        public List<ItemStack> getItems() {
            return items;
        }
        public List<ItemStack> getContent() {
            return content;
        }
        public int getItemConsumed() {
            return itemConsumed;
        }
        public int getDiskConsumed() {
            return diskConsumed;
        }
        public int getBookConsumed() {
            return bookConsumed;
        }
        public int getVialConsumed() {
            return bulbConsumed;
        }
        public int getBondConsumed() {
            return bondConsumed;
        }
        public EntityType<?> getEntityType() {
            return entityType;
        }
        public int getXp() {
            return xp;
        }
        public boolean isRecipeAvailable() {
            return recipeAvailable;
        }
        public boolean isRecipeAmbiguous() {
            return recipeAmbiguous;
        }
        public boolean isRecipeDisabled() {
            return recipeDisabled;
        }
    }

    /**
     * Chooses a recipe and adds extras from banner or shield tags. It then sets the flags,
     * collects stored stacks and produces the full or partial outputs. After that it turns
     * enchantments into books or xp, may bottle the xp, merges potions and lets a bond absorb xp.
     */
    public RecycleOutput getRecycleOutput(RecycleInput recycleInput, World world) {
        final RecycleOutput recycleOutput = new RecycleOutput();

        RecyclingRecipe currentRecipe = null;
        {
            // Looked up by exact item; the holder's current recipe wins, and the built-in recipes
            // below apply only when there is none.
            final RecipeHolder recipeHolder = recycleInput.recipes.get(recycleInput.itemStack.func_77973_b());
            if (recipeHolder != null) {
                currentRecipe = recipeHolder.getCurrentRecipe();
            }
            if (currentRecipe == null && recycleInput.itemStack.func_77973_b() == Items.field_185167_i) {
                // fake recipe to split the stack into its ingredients
                currentRecipe = new RecyclingRecipe(new SimpleStack(Items.field_185167_i, 8), new SimpleStack(Items.field_151032_g, 8), new SimpleStack(Items.field_185156_bI));
            }
            if (currentRecipe == null && recycleInput.itemStack.func_77973_b() == Items.field_151098_aY) {
                // fake recipe for map in order to resize it
                MapData mapData = FilledMapItem.func_219994_a(recycleInput.itemStack, world);
                currentRecipe = new RecyclingRecipe(new SimpleStack(Items.field_151098_aY), new SimpleStack(Items.field_151148_bJ), new SimpleStack(Items.field_151121_aF, mapData.field_76197_d));
            }
            if (currentRecipe == null && recycleInput.itemStack.func_77973_b() == Items.field_196152_dE) {
                // fake recipe for firework in order to get ingredients to craft more
                List<SimpleStack> stacksOut = new ArrayList<>();
                stacksOut.add(new SimpleStack(Items.field_151016_H));
                stacksOut.add(new SimpleStack(Items.field_151121_aF));
                // Each compound in the "Explosions" list (NBT type 10) becomes its own
                // field_196153_dF output carrying it under "Explosion". Example: two explosions
                // give four outputs, the two fixed stacks plus two tagged ones.
                CompoundNBT tagFireworks = recycleInput.itemStack.func_179543_a("Fireworks");
                if (tagFireworks != null) {
                    ListNBT tagExplosions = tagFireworks.func_150295_c("Explosions", 10);
                    if (tagExplosions != null) {
                        tagExplosions.stream().map(CompoundNBT.class::cast).forEach(c -> {
                            final SimpleStack starStack = new SimpleStack(Items.field_196153_dF);
                            CompoundNBT starStackTag = new CompoundNBT();
                            starStackTag.func_218657_a("Explosion", c);
                            starStack.setTag(starStackTag);
                            stacksOut.add(starStack);
                        });
                    }
                }
                // The input count of 3 means a smaller stack goes through the partial path below,
                // scaled by the count present over 3.
                currentRecipe = new RecyclingRecipe(new SimpleStack(Items.field_196152_dE, 3), stacksOut);
            }
            if (currentRecipe != null) {
                // add basic and beautiful scrap
                if (recycleInput.itemStack.func_77973_b() instanceof BannerItem) {
                    CompoundNBT compoundnbt = recycleInput.itemStack.func_179543_a("BlockEntityTag");
                    if (compoundnbt != null && compoundnbt.func_74764_b("Patterns")) {
                        ListNBT listnbt = compoundnbt.func_150295_c("Patterns", 10);
                        for(int i = 0; i < listnbt.size() && i < 6; ++i) {
                            CompoundNBT compoundNbt = listnbt.func_150305_b(i);
                            DyeItem dyeItem = DyeItem.func_195961_a(DyeColor.func_196056_a(compoundNbt.func_74762_e("Color")));
                            if (dyeItem != null) {
                                recycleOutput.items.add(new ItemStack(dyeItem));
                            }
                        }
                    }
                }
                if (recycleInput.itemStack.func_77973_b() instanceof ShieldItem) {
                    final CompoundNBT tag = recycleInput.itemStack.func_179543_a("BlockEntityTag");
                    if (tag != null) {
                        // A shield's "Base" colour picks a banner block. Its "Patterns" list is
                        // copied into the new banner's block entity tag, so the patterns come back
                        // on the banner.
                        final Block bannerBlock = BannerBlock.func_196287_a(DyeColor.func_196056_a(tag.func_74762_e("Base")));
                        if (bannerBlock != null) {
                            final ItemStack bannerItem = new ItemStack(bannerBlock);
                            if (tag.func_74764_b("Patterns")) {
                                bannerItem.func_190925_c("BlockEntityTag").func_218657_a("Patterns", tag.func_150295_c("Patterns", 10).func_74737_b());
                            }
                            recycleOutput.items.add(bannerItem);
                        }
                    }
                }
            }
            // set out states
            if (currentRecipe != null) {
                recycleOutput.recipeAvailable = true;
                // Ambiguous only when a holder has more than one recipe; a built-in recipe used
                // without a holder is never ambiguous.
                recycleOutput.recipeAmbiguous = recipeHolder != null && recipeHolder.getItems().size() > 1;
                recycleOutput.recipeDisabled = currentRecipe.isRecipeDisabled();
                recycleOutput.entityType = currentRecipe.getEntityType();
            }
            if (currentRecipe != null) {
                // Every top-level list in the share tag is scanned, except under the keys display
                // and enchantments in any letter case. Each compound entry is parsed as a stack,
                // and non-empty stacks go to content. Entries of other types are ignored.
                final CompoundNBT data = recycleInput.itemStack.getShareTag();
                if (data != null) {
                    boolean listDetected = false;
                    for (String key : data.func_150296_c()) {
                        if (key.equalsIgnoreCase("display") || key.equalsIgnoreCase("enchantments")) {
                            continue; // exclude display and enchantments
                        }
                        final INBT nbtTag = data.func_74781_a(key);
                        if (nbtTag instanceof ListNBT) {
                            for (INBT nbtRoot : (ListNBT) nbtTag) {
                                listDetected = true;
                                if (nbtRoot instanceof CompoundNBT) {
                                    try {
                                        final ItemStack itemStack = ItemStack.func_199557_a((CompoundNBT) nbtRoot);
                                        if (!itemStack.func_190926_b()) {
                                            recycleOutput.content.add(itemStack);
                                        }
                                    } catch (Throwable t) {
                                        // A parse failure stops only the current list; scanning
                                        // goes on with the next key.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (listDetected && recycleOutput.content.isEmpty()) {
                    }
                }
            }
            // process damaged stack and usual stack
            if (currentRecipe != null) {
                // The damaged path needs both func_77958_k and func_77952_i to be positive, and a
                // stack of exactly one, or it throws. Kept part = 1 - func_77952_i / func_77958_k;
                // for example, 100 over 250 gives 0.6. Only one item is consumed.
                final boolean isDamagedStack = recycleInput.itemStack.func_77958_k() > 0 && recycleInput.itemStack.func_77952_i() > 0;
                if (isDamagedStack) {
                    if (recycleInput.itemStack.func_190916_E() != 1) {
                        throw new IllegalStateException();
                    }
                    processPartial(recycleOutput, currentRecipe, 1 - (1F * recycleInput.itemStack.func_77952_i()) / recycleInput.itemStack.func_77958_k());
                    recycleOutput.itemConsumed++;
                } else {
                    // Example: a recipe needing 3 with 2 in the slot gives a partial result at
                    // 2/3. In both branches itemConsumed rises by the recipe's full input count.
                    if (recycleInput.itemStack.func_190916_E() < currentRecipe.getIn().getCount()) {
                        // make partial result
                        processPartial(recycleOutput, currentRecipe, ((float) recycleInput.itemStack.func_190916_E()) / currentRecipe.getIn().getCount());
                    } else {
                        // Full result: one stack per recipe output, taken from toItemStack.
                        currentRecipe.getOut().forEach(s -> recycleOutput.items.add(s.toItemStack()));
                    }
                    recycleOutput.itemConsumed += currentRecipe.getIn().getCount();
                }
            }
        }

        // scrapped books and xp
        {
            // Enchantments come from the input whether or not a recipe was found, so an item
            // without a recipe can still give a book or xp here.
            final Map<Enchantment, Integer> enchantments = EnchantmentHelper.func_82781_a(recycleInput.itemStack);

            if (!enchantments.isEmpty()) {
                int bookCount = recycleInput.bookStack.func_190916_E();
                if (recycleInput.itemStack.func_77973_b() == Items.field_151134_bR) {
                    // The input is an enchanted book
                    if (enchantments.size() >= 2 && bookCount != 0) {
                        // Split enchantments across the available books
                        recycleOutput.bookConsumed--;
                        // bookConsumed starts at -1 and bookCount gains 1, because the input book
                        // serves as the first output book and is not charged to the blank books.
                        // Trace: 3 enchantments and 1 blank book give book1 {e1} and book2 {e2,
                        // e3}, with bookConsumed at 1.
                        bookCount++;
                        final Queue<Map.Entry<Enchantment, Integer>> q = new LinkedList<>(enchantments.entrySet());
                        while (q.size() > 0) {
                            ItemStack currentBook = null;
                            while (q.size() > 0) {
                                Map.Entry<Enchantment, Integer> entry = q.poll();
                                if (currentBook == null && bookCount > 0) {
                                    currentBook = new ItemStack(Items.field_151134_bR);
                                    recycleOutput.items.add(currentBook);
                                    recycleOutput.bookConsumed++;
                                    bookCount--;
                                }
                                if (currentBook != null) {
                                    EnchantedBookItem.func_92115_a(currentBook, new EnchantmentData (entry.getKey(), entry.getValue()));
                                }
                                // While blank books remain, each book takes one enchantment; the
                                // last book created takes every enchantment left in the queue.
                                if (bookCount > 0) {
                                    break;
                                }
                            }
                        }
                    } else {
                        // Get a plain book and xp
                        final ItemStack bookItem = new ItemStack(Items.field_151122_aG);
                        // With fewer than 2 enchantments, or no blank books, the input gives one
                        // plain item and all its enchantments turn into xp; no blank book is
                        // consumed.
                        recycleOutput.items.add(bookItem);
                        recycleOutput.xp = Helper.getEnchantmentXp(enchantments);
                    }
                    recycleOutput.itemConsumed++;
                } else if (bookCount > 0) {
                    // The item is not a book
                    // if no other recipe try to remove enchantments
                    if (currentRecipe == null) {
                        // Without a recipe, the item comes back as a copy with its enchantments
                        // cleared and counts as consumed. With a recipe, the recipe's outputs
                        // stand and only the book is added.
                        final ItemStack itemStack = recycleInput.itemStack.func_77946_l();
                        EnchantmentHelper.func_82782_a(Collections.emptyMap(), itemStack);
                        recycleOutput.items.add(itemStack);
                        recycleOutput.itemConsumed++;
                    }
                    // All enchantments go onto a single book, which uses up one blank book.
                    ItemStack currentBook = new ItemStack(Items.field_151134_bR);
                    for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
                        EnchantedBookItem.func_92115_a(currentBook, new EnchantmentData (entry.getKey(), entry.getValue()));
                    }
                    recycleOutput.items.add(currentBook);
                    recycleOutput.bookConsumed++;
                    bookCount--;
                } else {
                    // Get as xp
                    recycleOutput.xp = Helper.getEnchantmentXp(enchantments);
                }
                // While xp is above 0, each field_151069_bo in the bulb slot turns 7 xp into one
                // field_151062_by, and any negative remainder is set to 0. Example: xp 20 with 5
                // in the slot runs three times, 20, 13, 6, then -1, which becomes 0, giving 3
                // outputs.
                if (recycleOutput.xp > 0 && recycleInput.bulbStack.func_77973_b() == Items.field_151069_bo) {
                    int bulbCount = recycleInput.bulbStack.func_190916_E();
                    ItemStack bulbItem = new ItemStack(Items.field_151062_by, 0);
                    while (bulbCount > 0 && recycleOutput.xp > 0) {
                        bulbItem.func_190917_f(1);
                        bulbCount--;
                        recycleOutput.xp -= 7;
                    }
                    if (recycleOutput.xp < 0) {
                        recycleOutput.xp = 0;
                    }
                    if (!bulbItem.func_190926_b()) {
                        recycleOutput.items.add(bulbItem);
                    }
                }
            }
        }

        // potion concentration
        {
            // Acts only when the input carries effects and the outputs included field_185156_bI;
            // those outputs are removed. A merged stack replaces them only if the bulb slot holds
            // that same item, which uses up one bulb; otherwise nothing replaces them.
            final List<EffectInstance> effects = PotionUtils.func_185189_a(recycleInput.itemStack);
            if (!effects.isEmpty()) {
                if (recycleOutput.items.removeIf(s -> s.func_77973_b() == Items.field_185156_bI)) {
                    if (recycleInput.bulbStack.func_77973_b() == Items.field_185156_bI) {
                        List<EffectInstance> result = new ArrayList<>();
                        // bulb + item
                        PotionUtils.func_185189_a(recycleInput.bulbStack).forEach(e -> merge(result, e));
                        PotionUtils.func_185189_a(recycleInput.itemStack).forEach(e -> merge(result, e));
                        ItemStack itemStack = new ItemStack(Items.field_185156_bI);
                        Potion p;
                        // The base potion comes from the bulb when it has one, otherwise from the
                        // item. Its own effects are removed from the custom list, so they are not
                        // stored twice.
                        if ((p = PotionUtils.func_185191_c(recycleInput.bulbStack)) != null ||
                            (p = PotionUtils.func_185191_c(recycleInput.itemStack)) != null) {
                            PotionUtils.func_185188_a(itemStack, p);
                            result.removeAll(p.func_185170_a());
                        }
                        PotionUtils.func_185184_a(itemStack, result);
                        recycleOutput.items.add(itemStack);
                        recycleOutput.bulbConsumed++;
                    }
                }
            }
        }

        // A bond takes the experience in, instead of spilling it.
        if (recycleOutput.xp > 0 && !recycleInput.bondStack.func_190926_b()) {
            // The xp moves into bondConsumed as a negative number, so xp 12 gives -12, and xp
            // becomes 0.
            recycleOutput.bondConsumed = -recycleOutput.xp;
            recycleOutput.xp = 0;
        }

        // consume a disk
        recycleOutput.diskConsumed++;

        // diskConsumed is 1 on every call, even when no recipe was found and nothing was produced.
        return recycleOutput;
    }

    /**
     * Orders by effect first, then by func_76458_c and then by func_76459_b; merge uses it to
     * compare two entries of the same effect.
     */
    private static final Comparator<EffectInstance> C_EFFECT = Comparator.comparing(EffectInstance::func_76453_d)
        .thenComparing(EffectInstance::func_76458_c)
        .thenComparing(EffectInstance::func_76459_b);

    private void merge(List<EffectInstance> result, EffectInstance effect) {
        // Removes entries of the same effect that compare lower than or equal to the new one, then
        // adds it. If an existing entry compares higher, both stay in the list.
        result.removeIf(e -> Objects.equals(e.func_76453_d(), effect.func_76453_d()) && C_EFFECT.compare(e, effect) <= 0);
        result.add(effect);
    }

    /**
     * @param recycleOutput
     * @param recipe
     * @param damage part kept, 1 means no damage, 0 means full damage
     */
    private void processPartial(RecycleOutput recycleOutput, RecyclingRecipe recipe, float damage) {
        // A damageable output becomes one stack with func_196085_b set to max - (int)(max × part);
        // for example, max 250 and part 0.6 give 250 - 150 = 100. Other outputs are split into
        // single units and passed to evaluate. Results are keyed by item.
        final Map<Item, ItemStack> output = new HashMap<>();
        recipe.getOut().forEach(s -> {
            if (s.getItem().func_77645_m()) {
                final ItemStack itemStack = s.toItemStack();
                itemStack.func_196085_b(itemStack.func_77958_k() - (int)(itemStack.func_77958_k() * damage));
                output.put(s.getItem(), itemStack);
            } else {
                // An output of 5 becomes a list of 5 copies of the item, so evaluate can keep
                // whole units and grind the leftover one.
                evaluate(output, IntStream.range(0, s.getCount()).boxed().map(i -> s.getItem()).collect(Collectors.toList()), damage);
            }
        });
        recycleOutput.items.addAll(output.values());
    }

    /**
     * Grind
     * adds the whole items of the given part and grinds the first remaining item into its grind outputs
     */
    private float evaluate(Map<Item, ItemStack> output, List<Item> line, float part) {
        // With f = part × size, the first (int)f entries are kept whole. The next entry that has a
        // grind recipe is ground at the leftover fraction, and the method then returns. Example: 5
        // units at 0.5 give f = 2.5, so two are kept; a grind output of 9 units at 0.5 adds 4
        // more.
        for (int i = 0; i < line.size(); i++) {
            float f = part * line.size();
            if (i < (int)f) {
                output.computeIfAbsent(line.get(i), item -> new ItemStack(item, 0)).func_190917_f(1);
                // full item
                continue;
            }

            final RecyclingRecipe recipe = getGrindRecipe(line.get(i));
            if (recipe != null) {
                evaluate(output, recipe.toFlatOut(), (f - (int)f));
                return part;
            }
        }
        return part;
    }

//*********** Persistence ***********

    private List<RecyclingRecipe> loadUserDefinedRecipes(ServerPlayerEntity player) {
        // Preferences live under "recycler:preferred_recipes" in the player's persistent data, one
        // compound per key; RecyclingRecipe.asNBT turns each back into a recipe.
        CompoundNBT preferredRecipes = player.getPersistentData().func_74775_l("recycler:preferred_recipes");
        return preferredRecipes.func_150296_c().stream()
            .map(preferredRecipes::func_74775_l)
            .map(RecyclingRecipe::asNBT)
            .collect(Collectors.toList());
    }

    public void saveUserDefinedRecipe(ServerPlayerEntity player, RecyclingRecipe recipe) {
        CompoundNBT preferredRecipes = player.getPersistentData().func_74775_l("recycler:preferred_recipes");
        // The key is the input item's registry name, so each input item has at most one preference
        // and a later save replaces it.
        preferredRecipes.func_218657_a(recipe.getIn().getItem().getRegistryName().toString(), RecyclingRecipe.toNBT(recipe));
        player.getPersistentData().func_218657_a("recycler:preferred_recipes", preferredRecipes);
    }

    /**
     * Writes every recipe as one JSON array, replacing the file. On an IOException it logs and
     * returns false, and the callers here ignore that result.
     */
    private static boolean saveAsJson(File file, Collection<RecyclingRecipe> recipes) {
        try (FileWriter fw = new FileWriter(file)) {
            GSON.toJson(recipes
                .stream()
                .map(RecyclingRecipe::toJson)
                .collect(JsonArray::new, JsonArray::add, (l, r) -> {}),
                GSON.newJsonWriter(fw));
            return true;
        } catch (IOException e) {
            ModRecycler.LOGGER.error("Ubable to save recipes to file {}", file, e);
            return false;
        }
    }

    /**
     * Appends to the given collection. Returns false for an empty file or a read or parse error,
     * which makes the callers build defaults. Returns true once the array parses, even if every
     * element failed to convert.
     */
    private static boolean loadAsJson(File file, Collection<RecyclingRecipe> recipes) {
        try (FileReader fr = new FileReader(file)) {
            JsonArray jsonArray = GSON.fromJson(fr, JsonArray.class);
            if (jsonArray == null) {
                ModRecycler.LOGGER.error("Ubable to load recipes from empty file {}", file);
                return false;
            }
            for (JsonElement json : jsonArray) {
                try {
                    recipes.add(RecyclingRecipe.asJson(json));
                } catch (RuntimeException e) {
                    ModRecycler.LOGGER.error("Ubable read json element: {}", json, e);
                }
            }
            return true;
        } catch (IOException | JsonParseException e) {
            ModRecycler.LOGGER.error("Ubable to load recipes from file {}", file, e);
            return false;
        }
    }

//*********** Player recipes ***********

    public void updateRecyclingRecipeFromPlayerRecipeBook(PlayerEntity player, Map<Item, RecipeHolder> recipes) {
        // Runs only when the player has a world and field_72995_K is false, which is why the cast
        // to ServerPlayerEntity is used; the rebuild is timed for the debug log.
        if (player.field_70170_p != null && !player.field_70170_p.field_72995_K) {
            ModRecycler.LOGGER.debug("Collecting recipes for {} ...", player.func_200200_C_().getString());
            final StopWatch stopWatch = StopWatch.createStarted();
            updateRecyclingRecipeFromRecipeBook((ServerPlayerEntity)player, recipes);
            stopWatch.stop();
            ModRecycler.LOGGER.debug("Collecting done in {}ms", stopWatch.getTime());
        }
    }

    public void updateRecyclingRecipeFromRecipeBook(ServerPlayerEntity player, Map<Item, RecipeHolder> recipes) {
        // Clears the map first. Base recipes are always included. Registered recipes are included
        // only when func_195070_dx is true, or when the player's recipe book accepts the recipe's
        // source id.
        recipes.clear(); // clean up
        final Predicate<ResourceLocation> isUnlocked;
        if (player.func_195070_dx()) {
            isUnlocked = r -> true;
        } else {
            isUnlocked = player.func_192037_E()::func_226144_b_;
        }
        Stream.concat(baseRecipes.stream(), registeredRecipes.stream().filter(r -> isUnlocked.test(r.getSourceId())))
            .forEach(r -> {
                // A swap override shows its update in place of the recipe.
                RecyclingRecipeOverride override = getOverride(r);
                // A SWAP override with an update puts the update into the holder. The disabled
                // flag set below still goes on the original recipe r.
                RecyclingRecipe shown = override != null && override.getAction() == RecyclingRecipeOverride.Action.SWAP && override.getUpdate() != null ? override.getUpdate() : r;
                // New holders start at index -1. Every recipe with the same input item is appended
                // to one holder, which is what makes recipeAmbiguous true.
                recipes.computeIfAbsent(shown.getIn().getItem(), k -> new RecipeHolder(NonNullList.func_191196_a(), -1)).addItem(shown);
                // The flag is set on the shared recipe object and is never cleared here, only by
                // enableRecipe or a show override.
                if (disabledRecipes.contains(r)) {
                    r.setRecipeDisabled(true);
                }
                // Runs after the disabled-set check, so a HIDE or SHOW override replaces the flag
                // that the set gave.
                if (override != null && override.getAction() != RecyclingRecipeOverride.Action.SWAP) {
                    r.setRecipeDisabled(override.getAction() == RecyclingRecipeOverride.Action.HIDE);
                }
            });
        // force preferred recipe to active
        loadUserDefinedRecipes(player).forEach(recipe -> {
            // A preference applies only when a holder exists for that item and holds an equal
            // recipe; otherwise it is ignored and the index stays as it was.
            recipes.computeIfPresent(recipe.getIn().getItem(), (k, h) -> {
                int index = h.getItems().indexOf(recipe);
                if (index != -1) {
                    h.setIndex(index);
                }
                return h;
            });
        });
    }

//*********** Recipe access by item ***********

    /**
     * Returns registered recipe for the selected stack, if exists, and null otherwise
     */
    public static RecyclingRecipe getRecipe(Map<Item, RecipeHolder> recipes, ItemStack itemStack) {
        // Returns null both for an empty stack and for an item that has no holder.
        if (itemStack.func_190926_b()) {
            return null;
        }
        final RecipeHolder recipeHolder = recipes.get(itemStack.func_77973_b());
        if (recipeHolder == null) {
            return null;
        }
        return recipeHolder.getCurrentRecipe();
    }

    /**
     * Change recipe to the next one
     */
    public void browseRecipe(ServerPlayerEntity player, RecipeHolder recipeHolder) {
        // Moves to the next recipe in the holder and stores it as the player's preference, so the
        // choice is restored on the next rebuild.
        recipeHolder.addIndex();
        saveUserDefinedRecipe(player, recipeHolder.getCurrentRecipe());
    }

    public void enableRecipe(RecipeHolder recipeHolder) {
        final RecyclingRecipe recipe = recipeHolder.getCurrentRecipe();
        // Clears the flag on the recipe object itself; the file is rewritten only when the set
        // actually changed.
        recipe.setRecipeDisabled(false);
        if (disabledRecipes.remove(recipe)) {
            saveAsJson(disabledRecipesFile, disabledRecipes);
        }
    }

    public void disableRecipe(RecipeHolder recipeHolder) {
        final RecyclingRecipe recipe = recipeHolder.getCurrentRecipe();
        // Sets the flag on the recipe object; the file is rewritten only when the recipe was not
        // already in the set.
        recipe.setRecipeDisabled(true);
        if (disabledRecipes.add(recipe)) {
            saveAsJson(disabledRecipesFile, disabledRecipes);
        }
    }

    private static RecyclingRecipeOverride getOverride(RecyclingRecipe recipe) {
        // Calls loadOverrides on every lookup and returns the first override whose recipe equals
        // the given one, or null when none does.
        return Configuration.getInstance().loadOverrides().getOverrides().stream()
            .filter(o -> recipe.equals(o.getRecipe())).findFirst().orElse(null);
    }

    /**
     * Shows a hidden recipe or hides a shown one, and keeps the choice as an override in
     * overrides.json.
     */
    public void toggleRecipeVisibility(RecyclingRecipe recipe) {
        // Flips the flag, replaces any override for this recipe with HIDE or SHOW to match the new
        // state, and saves. disabledRecipes is left as it is; the override wins because it is
        // applied after the set during a rebuild.
        recipe.setRecipeDisabled(!recipe.isRecipeDisabled());
        List<RecyclingRecipeOverride> overrides = Configuration.getInstance().loadOverrides().getOverrides();
        overrides.removeIf(o -> recipe.equals(o.getRecipe()));
        overrides.add(new RecyclingRecipeOverride(recipe.isRecipeDisabled() ? RecyclingRecipeOverride.Action.HIDE : RecyclingRecipeOverride.Action.SHOW, recipe, null));
        Configuration.getInstance().saveOverrides();
    }

    public static void forTagItems(String tag, Consumer<Item> c) {
        // The tag is resolved through Helper.getTag. An unknown tag only logs a warning; otherwise
        // each item from func_230236_b_ is passed to the consumer.
        final ResourceLocation resourcelocation = new ResourceLocation(tag);
        final ITag<Item> iTag = Helper.getTag(resourcelocation);
        if (iTag == null) {
            ModRecycler.LOGGER.warn("No tag registered: {}", tag);
        } else {
            iTag.func_230236_b_().forEach(c);
        }
    }
}
