/*
 * Turns items back into their ingredients and moves potion effects between vials, using state held
 * in one shared instance. initialize must run before anything else: it stores the recipe manager
 * and registry access, builds the flat recipe list from game recipes, built-in sets and
 * configuration overrides, indexes that list by input item, and loads the grind recipes that break
 * up leftover fractions. For each player, updateRecipeFromRecipeBook copies the index into holders
 * filtered by recipe book and creative mode, then restores choices saved in the player's
 * persistent data; browseRecipe and saveUserDefinedRecipe keep those choices current. The two
 * estimate overloads read the holders and the slot stacks and return a Result or Output listing
 * what would be produced and what each slot would give up.
 */
package org.valsatec.minecraft.dt.recipe;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.component.SuspiciousStewEffects;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.common.Tags;

import org.apache.commons.lang3.time.StopWatch;
import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.item.ItemDisk;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTags;
import org.valsatec.minecraft.dt.util.Utils;

/**
 * Every public entry point works on the recipes, recipeIndex and grinds collections that
 * initialize fills, so calling any of them before initialize leaves these empty or throws from the
 * getters below.
 */
public class RecipeService {

    /**
     * Experience held by one experience bottle, in whole points. estimate multiplies it by 100
     * because Result.xp is kept in hundredths, so each glass bottle absorbs 700.
     */
    public static final int ORB_XP = 7;

    private static RecipeService instance;

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static RecipeService getInstance() {
        if (RecipeService.instance == null) {
            RecipeService.instance = new RecipeService();
        }
        return RecipeService.instance;
    }

    private RecipeService() {
    }

    /**
     * Stays null until initialize runs, which is why the getter below throws rather than return
     * null.
     */
    private RecipeManager recipeManager;

    public RecipeManager getRecipeManager() {
        if (recipeManager == null) {
            throw new IllegalStateException("Recipe manager isn't initialized yet");
        }
        return recipeManager;
    }

    private RegistryAccess registryAccess;

    /**
     * Uses the same message as getRecipeManager, because both fields are set together in
     * initialize.
     */
    public RegistryAccess getRegistryAccess() {
        if (registryAccess == null) {
            throw new IllegalStateException("Recipe manager isn't initialized yet");
        }
        return registryAccess;
    }

    /**
     * The three collections are cleared before reloading so that a repeated call, with a new
     * manager, does not stack a second copy of every recipe. loadRecipes builds recipes and
     * recipeIndex, and loadGrinds builds the fallback list that evaluate uses. Both read the
     * fields assigned just above, so those assignments must come first.
     */
    public void initialize(RecipeManager recipeManager, RegistryAccess registryAccess) {
        this.recipeManager = recipeManager;
        this.registryAccess = registryAccess;
        recipes.clear();
        recipeIndex.clear();
        grinds.clear();
        loadRecipes();
        loadGrinds();
    }

    /**
     * Recipes that break one item into smaller parts. evaluate looks them up by input item when a
     * fractional share of an output cannot be given whole. Only the first match per item is ever
     * used.
     */
    private List<ReversedRecipe> grinds = NonNullList.create();

    private void loadGrinds() {
        RecipeProvider.addGrinds(getRecipeManager().getRecipes(), grinds, registryAccess);
    }

    /**
     * Maps each input item to the recipes that take it, in insertion order. It is filled at the
     * end of loadRecipes from the sorted list, so recipes sourced from the minecraft namespace
     * come first in each set. addRecipe and removeRecipe edit it later without touching recipes.
     */
    private Map<Item, Set<ReversedRecipe>> recipeIndex = new LinkedHashMap<>();

    private List<ReversedRecipe> recipes = NonNullList.create();

    /**
     * Returns the live list rather than a copy, so callers see and share every later change made
     * by a reload.
     */
    public List<ReversedRecipe> getRegisteredRecipes() {
        return recipes;
    }

    /**
     * Steps run in a fixed order: collect, deduplicate, the three disable passes, overrides, sort,
     * then index. The index is built last so it reflects swaps and the final ordering.
     */
    private void loadRecipes() {
        final StopWatch sw = StopWatch.createStarted();

        RecipeProvider.addSystemSet(recipes, registryAccess);

        // The filter keeps every recipe type except smelting and blasting. Those two are dropped
        // when the result carries the nuggets tag, or when any allowed ingredient item is a block
        // item whose block is a DropExperienceBlock.
        RecipeProvider.loadRegisteredRecipes(getRecipeManager().getRecipes(), getRegistryAccess(), recipes, recipe -> {
            if (recipe.getType() == RecipeType.BLASTING || recipe.getType() == RecipeType.SMELTING) {
                final ItemStack recipeResult = recipe.getResultItem(registryAccess);
                if (recipeResult.is(Tags.Items.NUGGETS)) {
                    return false;
                }
                if (recipe.getIngredients().stream().anyMatch(ingredient -> {
                    return Stream.of(ingredient.getItems()).anyMatch(itemStack -> itemStack.getItem() instanceof BlockItem && ((BlockItem) itemStack.getItem()).getBlock() instanceof DropExperienceBlock);
                })) {
                    return false;
                }
            }

            return true;
        });

        RecipeProvider.deleteDuplicates(recipes);

        // StopWatch split times are measured from the start, so each logged value is cumulative.
        // For example, 40 ms after collection and 55 ms after the defiant pass means that pass
        // itself took about 15 ms.
        sw.split();
        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("recipe collecting {}ms", sw.getSplitTime());

        RecipeProvider.disableDefiant(recipes);
        sw.split();
        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("recipe filtering defiant {}ms", sw.getSplitTime());

        RecipeProvider.disable0level(recipes);
        sw.split();
        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("recipe filtering level 0 {}ms", sw.getSplitTime());

        RecipeProvider.disableLlevel(recipes);
        sw.split();
        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("recipe filtering level 1 {}ms", sw.getSplitTime());

        // When the callback receives an empty override list, it seeds the list with an ADD for
        // each recipe of the custom set. It also adds one SWAP that replaces the magma cream
        // recipe (blaze powder plus slime ball) with a copy worth 35 experience, then saves. Once
        // the list is saved it is no longer empty, so the seeding does not repeat.
        final ReversedRecipeOverrides recipeOverrides = Configuration.getInstance().loadOverrides(overrides -> {
            if (overrides.getOverrides().isEmpty()) {
                final List<ReversedRecipe> recipes = new ArrayList<>();
                RecipeProvider.addCustomSet(recipes);
                recipes.forEach(recipe -> overrides.getOverrides().add(new ReversedRecipeOverride(ReversedRecipeOverride.Action.ADD, recipe, null)));

                final ReversedRecipe reversedRecipe = new ReversedRecipe(new ItemStack(Items.MAGMA_CREAM), new ItemStack(Items.BLAZE_POWDER), new ItemStack(Items.SLIME_BALL));
                overrides.getOverrides().add(new ReversedRecipeOverride(ReversedRecipeOverride.Action.SWAP, reversedRecipe, reversedRecipe.copy().setExperience(35.0f)));

                Configuration.getInstance().saveOverrides(registryAccess);
            }
        }, registryAccess);

        // Overrides are first gathered into sets keyed by recipe id, so the loop below can check
        // each recipe in constant time. For SWAP, a later override with the same id replaces an
        // earlier one in the map.
        final Set<ReversedRecipe.Id> toHide = new HashSet<>();
        final Set<ReversedRecipe.Id> toShow = new HashSet<>();
        final Map<ReversedRecipe.Id, ReversedRecipe> toSwap = new HashMap<>();

        recipeOverrides.getOverrides().forEach(o -> {
            switch (o.getAction()) {
                case HIDE:
                    toHide.add(o.getRecipe().getId());
                    break;
                case SHOW:
                    toShow.add(o.getRecipe().getId());
                    break;
                case SWAP:
                    toSwap.put(o.getRecipe().getId(), o.getUpdate());
                    break;
                // ADD appends to the same list the loop below walks, so recipes added here are
                // also subject to HIDE, SHOW and SWAP overrides with matching ids.
                case ADD:
                    recipes.add(o.getRecipe());
                    break;
            }
        });

        // HIDE is applied before SHOW. A recipe listed under both therefore ends up enabled,
        // because SHOW flips the flag that HIDE has just set.
        for (int i = 0; i < recipes.size(); i++) {
            final ReversedRecipe r = recipes.get(i);

            if (toHide.contains(r.getId())) {
                if (!r.isRecipeDisabled()) {
                    org.valsatec.minecraft.dt.ModDT.LOGGER.info("Hide recipe {}->{} due to config override", r.getId().getIn(), r.getId().getOut());
                    r.setRecipeDisabled(true);
                }
            }

            if (toShow.contains(r.getId())) {
                if (r.isRecipeDisabled()) {
                    org.valsatec.minecraft.dt.ModDT.LOGGER.info("Show recipe {}->{} due to config override", r.getId().getIn(), r.getId().getOut());
                    r.setRecipeDisabled(false);
                }
            }

            // A swap puts the update object in place of r. The disabled flag that HIDE or SHOW
            // just set on r is not carried over; the replacement keeps its own flag.
            final ReversedRecipe s = toSwap.get(r.getId());
            if (s != null) {
                recipes.set(i, s);
            }
        }

        org.valsatec.minecraft.dt.ModDT.LOGGER.info("Loaded {} deconstruction schemas, {}ms", recipes.size(), sw.getTime());

        // Moves recipes whose source id namespace is minecraft ahead of all others. Two recipes
        // from the same side compare equal, so no other ordering is imposed here.
        recipes.sort((left, right) -> {
            final boolean lb = left.getSourceId().getNamespace().equals("minecraft");
            final boolean rb = right.getSourceId().getNamespace().equals("minecraft");

            if (lb != rb) {
                if (lb) {
                    return -1;
                } else if (rb) {
                    return 1;
                }
            }

            return 0;
        });

        // Groups the now-ordered list by input item. A LinkedHashSet keeps the list order within
        // each group, and recipes that are equal under the set's rules are kept once.
        recipes.forEach(recipe -> recipeIndex.computeIfAbsent(recipe.getId().getIn(), k -> new LinkedHashSet<>()).add(recipe));
    }

    /**
     * Linear scan that returns the first grind recipe whose input stack holds exactly this item,
     * or null when none does.
     */
    private ReversedRecipe getGrindRecipe(Item item) {
        return grinds.stream().filter(r -> r.getIn().getItem() == item).findFirst().orElse(null);
    }

    /**
     * Snapshot of one deconstruction request: the player's holders keyed by input item, the item
     * to break down, and the disk, book, vial and bond slot stacks read by estimate.
     */
    public static class Input {
        private final Map<Item, ReversedRecipeHolder> recipes;
        private final ItemStack itemStack;
        private final ItemStack diskStack;
        private final ItemStack bookStack;
        private final ItemStack vialStack;
        private final ItemStack bondStack;

        public Input(Map<Item, ReversedRecipeHolder> recipes, ItemStack itemStack, ItemStack diskStack, ItemStack bookStack, ItemStack vialStack, ItemStack bondStack) {
            this.recipes = recipes;
            this.itemStack = itemStack;
            this.diskStack = diskStack;
            this.bookStack = bookStack;
            this.vialStack = vialStack;
            this.bondStack = bondStack;
        }
    }

    /**
     * Outcome of estimate(Input, ...). items holds what the recipe produces, content holds stacks
     * found inside the input's components and tags, and the counters say how much each slot gives
     * up. xp is in hundredths of a point.
     */
    public static class Result {

        private final List<ItemStack> items = NonNullList.create();
        private final List<ItemStack> content = NonNullList.create();

        /**
         * Number of input items consumed. Partial recipes still add the recipe's full input count,
         * and a damageable input adds one.
         */
        private int itemConsumed;
        private int diskConsumed;
        private int bookConsumed;
        private int vialConsumed;
        /**
         * Not limited to positive values: the bond step subtracts the experience it absorbs, so a
         * recipe without experience can end with a negative value here.
         */
        private int bondConsumed;
        /**
         * Hundredths of an experience point. For example, an experience bottle sets 700, which is
         * seven points.
         */
        private int xp;
        private boolean recipeAvailable;
        private boolean recipeNextAvailable;
        private boolean recipeUnknown;
        private boolean recipeSkipped;
        private EntityType<?> entityType;
        private List<Tag> entitiesData;
        private EntityType<?> failEntityType;

        public List<ItemStack> getItems() {
            return items;
        }

        public List<ItemStack> getContent() {
            return content;
        }

        public int getItemConsumed() {
            return itemConsumed;
        }

        public void setItemConsumed(int itemConsumed) {
            this.itemConsumed = itemConsumed;
        }

        public int getDiskConsumed() {
            return diskConsumed;
        }

        public int getBookConsumed() {
            return bookConsumed;
        }

        public int getVialConsumed() {
            return vialConsumed;
        }

        public int getBondConsumed() {
            return bondConsumed;
        }

        public int getXp() {
            return xp;
        }

        public boolean isRecipeAvailable() {
            return recipeAvailable;
        }

        public boolean isRecipeNextAvailable() {
            return recipeNextAvailable;
        }

        public boolean isRecipeUnknown() {
            return recipeUnknown;
        }

        public boolean isRecipeSkipped() {
            return recipeSkipped;
        }

        public EntityType<?> getEntityType() {
            return entityType;
        }

        public List<Tag> getEntitiesData() {
            return entitiesData;
        }

        public EntityType<?> getFailEntityType() {
            return failEntityType;
        }
    }

    /**
     * Picks a recipe from the player's holder, then tries the special cases in a fixed order; each
     * case applies only if no recipe has been chosen yet, unless noted otherwise. Outputs come
     * next, then enchantments, then the experience is routed into the bond slot, glass bottles and
     * chargeable outputs, in that order. Disk use and contained items are worked out last. The
     * returned Result describes the operation; the caller applies it.
     */
    public Result estimate(Input input, ServerPlayer player) {
        Result result = new Result();

        ReversedRecipe currentRecipe = null;

        ReversedRecipeHolder recipeHolder = input.recipes.get(input.itemStack.getItem());
        if (recipeHolder != null) {
            currentRecipe = recipeHolder.getCurrentRecipe();
        }

        // Without a disk the holder's recipe is dropped, so only the special cases below can still
        // yield a recipe.
        if (input.diskStack.isEmpty()) {
            currentRecipe = null;
        }

        final List<ItemStack> specialItems = new ArrayList<>();
        List<Tag> entitiesData = new ArrayList<>();

        // bee nest
        if (currentRecipe == null) {
            // A fixed recipe: one nest gives six oak planks and three honeycomb. The entity data
            // of each occupant, skipping empty compounds, is attached so that estimate can report
            // it through entitiesData.
            if (input.itemStack.getItem() == Items.BEE_NEST) {
                currentRecipe = new ReversedRecipe(new ItemStack(Items.BEE_NEST), new ItemStack(Items.OAK_PLANKS, 6), new ItemStack(Items.HONEYCOMB, 3));
                List<BeehiveBlockEntity.Occupant> bees = input.itemStack.get(DataComponents.BEES);
                if (bees != null) {
                    ListTag allEntitiesData = new ListTag();
                    for (BeehiveBlockEntity.Occupant o : bees) {
                        CompoundTag entityData = o.entityData().copyTag();
                        if (!entityData.isEmpty()) {
                            allEntitiesData.add(entityData);
                        }
                    }
                    if (!allEntitiesData.isEmpty()) {
                        currentRecipe.setEntitiesData(allEntitiesData);
                    }
                }
            }
        }

        // filled map
        if (currentRecipe == null && player != null) {
            // Borrows the player's recipe for a plain map and rebuilds it for this filled map with
            // copied outputs. A level is required to read the map data, hence the player check.
            // recipeHolder is reassigned here, so recipeNextAvailable later reflects the plain
            // map's holder.
            if (input.itemStack.getItem() == Items.FILLED_MAP) {
                recipeHolder = input.recipes.get(Items.MAP);
                if (recipeHolder != null) {
                    currentRecipe = recipeHolder.getCurrentRecipe();
                }

                if (currentRecipe != null && currentRecipe != ReversedRecipe.UNKNOWN && currentRecipe != ReversedRecipe.SKIPPED) {
                    MapItemSavedData mapData = MapItem.getSavedData(input.itemStack, player.serverLevel());

                    if (mapData != null) {
                        ItemStack paper = null;
                        ItemStack compass = null;
                        List<ItemStack> out = new ArrayList<>();
                        for (ItemStack itemStack : currentRecipe.getOut()) {
                            final ItemStack s = itemStack.copy();
                            if (itemStack.getItem() == Items.PAPER) {
                                paper = s;
                            }
                            if (itemStack.getItem() == Items.COMPASS) {
                                compass = s;
                            }
                            out.add(s);
                        }

                        float xp = 0.0f;

                        if (paper != null) {
                            // Paper grows by the map scale. For example, a recipe giving 8 paper
                            // on a scale 2 map yields 10 paper.
                            paper.grow(mapData.scale);
                        }

                        if (compass != null) {
                            final MapDecorations mapDecorations = input.itemStack.get(DataComponents.MAP_DECORATIONS);
                            if (mapDecorations != null) {
                                final MapDecorations.Entry decoration = mapDecorations.decorations().values().stream().findFirst().orElse(null);
                                if (decoration != null) {
                                    // Only the first decoration is used. With a bond present, the
                                    // compass is pointed at that position, and experience is the
                                    // Manhattan distance from the player divided by 16. A player
                                    // at x 0 z 0 and a decoration at x 160 z -80 gives (160+80)/16
                                    // = 15.
                                    final BlockPos blockPos = new BlockPos((int) decoration.x(), 0, (int) decoration.z());
                                    if (!input.bondStack.isEmpty()) {
                                        final LodestoneTracker lodestoneTracker = new LodestoneTracker(Optional.of(GlobalPos.of(mapData.dimension, blockPos)), true);
                                        compass.set(DataComponents.LODESTONE_TRACKER, lodestoneTracker);
                                        final BlockPos playerPos = player.blockPosition();
                                        xp += (Math.abs(playerPos.getX() - blockPos.getX()) + Math.abs(playerPos.getZ() - blockPos.getZ())) / 16.0f;
                                    }
                                }
                            }
                        }

                        currentRecipe = new ReversedRecipe(new ItemStack(Items.FILLED_MAP), out);
                        if (xp > 0.0f) {
                            currentRecipe.setExperience(xp);
                        }
                    }
                }
            }
        }

        // firework
        if (currentRecipe != null && currentRecipe != ReversedRecipe.UNKNOWN && currentRecipe != ReversedRecipe.SKIPPED) {
            // Unlike the cases around it, this branch needs a recipe that is already chosen and
            // real, and it replaces that recipe outright. Three rockets yield one gunpowder, one
            // paper and one star per explosion, each star carrying its explosion. A smaller stack
            // goes through the partial path below.
            if (input.itemStack.getItem() == Items.FIREWORK_ROCKET) {
                final List<ItemStack> out = new ArrayList<>();
                out.add(new ItemStack(Items.GUNPOWDER));
                out.add(new ItemStack(Items.PAPER));
                final Fireworks fireworks = input.itemStack.get(DataComponents.FIREWORKS);
                if (fireworks != null) {
                    final List<FireworkExplosion> explosions = fireworks.explosions();
                    explosions.forEach(explosion -> {
                        final ItemStack starStack = new ItemStack(Items.FIREWORK_STAR);
                        starStack.set(DataComponents.FIREWORK_EXPLOSION, explosion);
                        out.add(starStack);
                    });
                }
                currentRecipe = new ReversedRecipe(new ItemStack(Items.FIREWORK_ROCKET, 3), out);
            }
        }

        // special items
        if (currentRecipe != null && currentRecipe != ReversedRecipe.UNKNOWN && currentRecipe != ReversedRecipe.SKIPPED) {
            // Finds the dye whose colour is nearest under Utils.std. The strict comparison keeps
            // the earlier DyeColor on a tie, and a dye is added only when the best distance is
            // below 7500.
            final DyedItemColor dyedColor = input.itemStack.get(DataComponents.DYED_COLOR);
            if (dyedColor != null) {
                final int color = dyedColor.rgb();
                int md = Integer.MAX_VALUE;
                DyeColor dc = null;
                final Color sourceColor = new Color(color);
                for (DyeColor d : DyeColor.values()) {
                    final Color dyeShade = new Color(d.getTextureDiffuseColor());
                    final int sd = Utils.std(sourceColor, dyeShade, Color::getRed, Color::getGreen, Color::getBlue);
                    if (md > sd) {
                        md = sd;
                        dc = d;
                    }
                }
                if (md < 7500) {
                    specialItems.add(new ItemStack(DyeItem.byColor(dc)));
                }
            }

            if (input.itemStack.is(ItemTags.BANNERS)) {
                final BannerPatternLayers bannerPatterns = input.itemStack.get(DataComponents.BANNER_PATTERNS);
                if (bannerPatterns != null) {
                    final List<BannerPatternLayers.Layer> layers = bannerPatterns.layers();
                    // One dye per pattern layer, in layer order, for at most the first six layers.
                    // A banner with ten layers still returns six dyes.
                    for (int i = 0; i < layers.size() && i < 6; i++) {
                        final BannerPatternLayers.Layer layer = layers.get(i);
                        specialItems.add(new ItemStack(DyeItem.byColor(layer.color())));
                    }
                }
            }

            if (input.itemStack.is(Items.SHIELD)) {
                final DyeColor baseColor = input.itemStack.get(DataComponents.BASE_COLOR);
                if (baseColor != null) {
                    // Rebuilds a banner of the shield's base colour and carries the shield's
                    // patterns over to it.
                    final Block bannerBlock = BannerBlock.byColor(DyeColor.byId(baseColor.getId()));
                    final ItemStack bannerItem = new ItemStack(bannerBlock);
                    final BannerPatternLayers bannerPatterns = input.itemStack.get(DataComponents.BANNER_PATTERNS);
                    if (bannerPatterns != null) {
                        bannerItem.set(DataComponents.BANNER_PATTERNS, bannerPatterns);
                    }
                    specialItems.add(bannerItem);
                }
            }

            final ArmorTrim trim = input.itemStack.get(DataComponents.TRIM);
            if (trim != null) {
                // A trimmed item returns both the trim material's ingredient item and the
                // pattern's template item, each as a default stack.
                specialItems.add(trim.material().value().ingredient().value().getDefaultInstance());
                specialItems.add(trim.pattern().value().templateItem().value().getDefaultInstance());
            }
        }

        // player head
        if (currentRecipe == null) {
            // Any item carrying a profile component, not only heads, becomes a recipe whose output
            // is one copy of the item with the profile removed. split(1) on the copy caps the
            // count at one.
            final ResolvableProfile profile = input.itemStack.get(DataComponents.PROFILE);
            if (profile != null) {
                final ItemStack item = input.itemStack.copy().split(1);
                item.remove(DataComponents.PROFILE);
                currentRecipe = new ReversedRecipe(new ItemStack(input.itemStack.getItem()), item);
            }
        }

        // shulker box
        if (currentRecipe == null) {
            // Coloured boxes give back an undyed box plus the matching dye, or only the box when
            // no colour is found. The undyed shulker box itself matches no case here and is left
            // without a recipe.
            if (Block.byItem(input.itemStack.getItem()) instanceof ShulkerBoxBlock) {
                if (input.itemStack.getItem() != Items.SHULKER_BOX) {
                    DyeColor color = ShulkerBoxBlock.getColorFromItem(input.itemStack.getItem());

                    if (color != null) {
                        currentRecipe = new ReversedRecipe(new ItemStack(input.itemStack.getItem()), new ItemStack(Items.SHULKER_BOX), new ItemStack(DyeItem.byColor(color)));
                    } else {
                        currentRecipe = new ReversedRecipe(new ItemStack(input.itemStack.getItem()), new ItemStack(Items.SHULKER_BOX));
                    }
                }
            }
        }

        // spawner
        if (currentRecipe == null) {
            // With data present, the output holds the spawner item itself plus one spawn egg for
            // the spawned entity and for each of its passengers. Entity ids without an egg are
            // skipped. Both the SpawnData and spawn_data key spellings are read. With no tag, the
            // spawner breaks into eight iron bars.
            if (input.itemStack.is(Items.SPAWNER) || input.itemStack.is(Items.TRIAL_SPAWNER)) {
                final CompoundTag tag = Utils.getTag(input.itemStack).get();
                if (tag != null) {
                    final List<ItemStack> out = new ArrayList<>();
                    out.add(new ItemStack(input.itemStack.getItem()));

                    Consumer<CompoundTag> consumer = c -> {
                        final String id = c.getString("id");
                        EntityType.byString(id).ifPresent(t -> {
                            final SpawnEggItem eggItem = SpawnEggItem.byId(t);
                            if (eggItem != null) {
                                out.add(new ItemStack(eggItem));
                            }
                        });
                    };

                    CompoundTag entityTag = tag.getCompound("SpawnData").getCompound("entity");
                    if (entityTag.isEmpty()) {
                        entityTag = tag.getCompound("spawn_data").getCompound("entity");
                    }

                    consumer.accept(entityTag);

                    final ListTag passengersTag = entityTag.getList("Passengers", Tag.TAG_COMPOUND);

                    for (int i = 0; i < passengersTag.size(); i++) {
                        CompoundTag passengerTag = passengersTag.getCompound(i);
                        consumer.accept(passengerTag);
                    }

                    currentRecipe = new ReversedRecipe(new ItemStack(input.itemStack.getItem()), out);
                } else {
                    currentRecipe = new ReversedRecipe(new ItemStack(input.itemStack.getItem()), new ItemStack(Items.IRON_BARS, 8));
                }
            }
        }

        // xp bottle
        if (currentRecipe == null && input.itemStack.getItem() == Items.EXPERIENCE_BOTTLE) {
            // The bottle is returned empty, and its seven points (700 hundredths) go into xp,
            // where they can be stored by the bond or by bottles below.
            currentRecipe = new ReversedRecipe(new ItemStack(Items.EXPERIENCE_BOTTLE), new ItemStack(Items.GLASS_BOTTLE));
            result.xp = 700;
        }

        // vial
        if (input.itemStack.is(ModTags.Items.vials)) {
            // Not gated on an earlier recipe: a charged vial always replaces any chosen recipe.
            // Its input is the whole stack, and its output is a copy with zero charge. The charge
            // becomes xp in hundredths, so a charge of 3.5 gives 350.
            final float charge = ItemVial.getItemCharge(input.itemStack);
            if (charge > 0.0f) {
                final ItemStack out = input.itemStack.copy();
                Utils.setTag(out, t -> ItemVial.setItemCharge(t, 0.0f));
                currentRecipe = new ReversedRecipe(input.itemStack, out);
            }
            if (charge > 0.0f) {
                result.xp = (int) (100.0f * charge);
            }
        }

        // Reports whether the holder that was looked up has any entries to browse, whether or not
        // a recipe was actually chosen.
        result.recipeNextAvailable = recipeHolder != null && recipeHolder.getItems().size() > 0;

        // UNKNOWN and SKIPPED still count as available here. Only the flags tell the caller that
        // they produce nothing.
        if (currentRecipe != null) {
            result.recipeAvailable = true;
            result.recipeUnknown = currentRecipe == ReversedRecipe.UNKNOWN;
            result.recipeSkipped = currentRecipe == ReversedRecipe.SKIPPED;
            result.entityType = currentRecipe.getEntityType();
            result.entitiesData = currentRecipe.getEntitiesData();

            if (input.itemStack.getItem() == Items.TNT) {
                result.failEntityType = EntityType.TNT;
            }
        }

        if (!input.itemStack.isEmpty()) {
            org.valsatec.minecraft.dt.ModDT.LOGGER.debug("Analysed item {} tag {}", input.itemStack, Utils.getTag(input.itemStack).get());
            if (currentRecipe != null && currentRecipe != ReversedRecipe.UNKNOWN && currentRecipe != ReversedRecipe.SKIPPED) {
                org.valsatec.minecraft.dt.ModDT.LOGGER.debug("    recipe {} {}", currentRecipe.getSourceId(), currentRecipe);
            }
        }

        // Becomes true when a damageable input passes its wear to a damageable output. In that
        // case the content scan at the end is skipped.
        boolean tagCopied = false;

        if (currentRecipe != null && currentRecipe != ReversedRecipe.UNKNOWN && currentRecipe != ReversedRecipe.SKIPPED) {
            if (input.itemStack.isDamageableItem()) {
                if (input.itemStack.getCount() != 1) {
                    org.valsatec.minecraft.dt.ModDT.LOGGER.warn("Damageable item appeared stackable {}", input.itemStack);
                }

                //** check if damageable item matches any out slot
                tagCopied = currentRecipe.getOut().stream().anyMatch(output -> {
                    // anyMatch stops at the first damageable output, so only that one receives the
                    // wear, and repair cost and enchantments are stripped from it. Damage is
                    // scaled by the ratio of maximum durability: an input at 50 of 250 gives an
                    // output with 1561 maximum durability round(0.2*1561) = 312 damage.
                    if (output.isDamageableItem()) {
                        final ItemStack outCopy = output.copy();
                        outCopy.remove(DataComponents.REPAIR_COST);
                        outCopy.remove(DataComponents.ENCHANTMENTS);
                        outCopy.setDamageValue(Math.round((1.0f * input.itemStack.getDamageValue() / input.itemStack.getMaxDamage()) * outCopy.getMaxDamage()));
                        result.items.add(outCopy);
                        return true;
                    }

                    return false;
                });

                // processPartial skips damageable outputs. Its factor is 1 when the wear was
                // copied; otherwise it is the remaining durability share, so 50 of 250 damage
                // returns 80 percent of the other outputs.
                processPartial(result, currentRecipe, tagCopied ? 1.0f : 1.0f - 1.0f * input.itemStack.getDamageValue() / input.itemStack.getMaxDamage());

                // not adding recipe in: stay in slot

                result.itemConsumed++;
            } else {
                //** process uncraft partials
                if (input.itemStack.getCount() < currentRecipe.getIn().getCount()) {
                    // A stack smaller than the recipe's input count yields a share of the outputs.
                    // For example, one rocket against a three rocket recipe gives a factor of 1/3.
                    processPartial(result, currentRecipe, 1.0f * input.itemStack.getCount() / currentRecipe.getIn().getCount());
                } else {

                    //** add produced items
                    currentRecipe.getOut().forEach(stack -> result.items.add(stack));
                }

                // Adds the recipe's full input count even when the partial path above was taken.
                result.itemConsumed += currentRecipe.getIn().getCount();
            }

            final float experience = currentRecipe.getExperience();
            if (experience > 0) {
                // Recipe experience, scaled to hundredths, is what the bond slot gives up. For
                // ModItems.ESSENCE the value is measured back from 700: experience 2.5 gives 250
                // for other items and 450 for essence.
                result.bondConsumed = (int) (100.0f * experience);
                if (input.itemStack.getItem() == ModItems.ESSENCE.get()) {
                    result.bondConsumed = 700 - result.bondConsumed;
                }
            }
        }

        //** enchanted books
        final Map<Holder<Enchantment>, Integer> enchantments = getEnchantments(input.itemStack);
        // Enchanted books are always processed. Other items are processed when they carry any
        // stored or regular enchantments, including when no recipe was found, but not when the
        // recipe is SKIPPED.
        if (input.itemStack.getItem() == Items.ENCHANTED_BOOK || (!enchantments.isEmpty() && currentRecipe != ReversedRecipe.SKIPPED)) {
            int bookCount = input.bookStack.getCount();
            if (input.itemStack.getItem() == Items.ENCHANTED_BOOK) {
                // Splitting needs at least two enchantments and a blank book. The input book
                // counts as one of the containers, which is why bookConsumed starts at -1 and
                // bookCount rises by one.
                if (enchantments.size() >= 2 && bookCount != 0) {
                    result.bookConsumed--;
                    bookCount++;

                    final LinkedList<Map.Entry<Holder<Enchantment>, Integer>> q = new LinkedList<>(enchantments.entrySet());

                    while (!q.isEmpty()) {
                        ItemStack currentBook = null;
                        int n = 0;
                        // Each round opens a new book and fills it with ceil(s/2) of the s
                        // remaining entries, where (s-1)/2+1 equals that ceiling. Three
                        // enchantments with one blank book give (A,B) and (C), with bookConsumed
                        // ending at 1. Once the books run out, every remaining entry joins the
                        // current book.
                        int s = q.size();

                        while (!q.isEmpty()) {
                            final Map.Entry<Holder<Enchantment>, Integer> entry = q.poll();

                            if (currentBook == null && bookCount > 0) {
                                result.items.add(currentBook = new ItemStack(Items.ENCHANTED_BOOK));
                                result.bookConsumed++;
                                bookCount--;
                            }

                            if (currentBook != null) {
                                EnchantmentHelper.updateEnchantments(currentBook, m -> m.upgrade(entry.getKey(), entry.getValue()));
                                n++;
                            }

                            if (bookCount > 0) {
                                if (n >= (s - 1) / 2 + 1) {
                                    // After at least two books have been made, a book holding a
                                    // single entry also takes the one entry left, rather than
                                    // opening a book for it alone.
                                    if (!(result.bookConsumed + 1 > 1) || n != 1 || q.size() != 1) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if (bookCount > 0) {
                    // A single enchantment above level one splits into two books one level lower,
                    // for example one level III book gives two level II books, using one blank
                    // book. At level one, or with no blank books, the book turns plain and its
                    // enchantments become xp.
                    Map.Entry<Holder<Enchantment>, Integer> e = enchantments.entrySet().iterator().next();
                    if (e.getValue() > 1) {
                        result.bookConsumed++;
                        bookCount++;
                        ItemStack b = new ItemStack(Items.ENCHANTED_BOOK);
                        EnchantmentHelper.updateEnchantments(b, m -> m.upgrade(e.getKey(), e.getValue() - 1));
                        result.items.add(b.copy());
                        result.items.add(b.copy());
                    } else {
                        final ItemStack bookItem = new ItemStack(Items.BOOK);
                        result.items.add(bookItem);
                        result.xp += getExperienceAmount(enchantments);
                    }
                } else {
                    final ItemStack bookItem = new ItemStack(Items.BOOK);
                    result.items.add(bookItem);
                    result.xp += getExperienceAmount(enchantments);
                }

                result.itemConsumed++;
            } else {
                if (bookCount > 0) {
                    // With a blank book available, every enchantment of the item moves onto one
                    // new book. Without one, they are converted to xp instead.
                    ItemStack currentBook = new ItemStack(Items.ENCHANTED_BOOK);

                    EnchantmentHelper.updateEnchantments(currentBook, m -> {
                        for (Map.Entry<Holder<Enchantment>, Integer> enchantEntry : enchantments.entrySet()) {
                            m.upgrade(enchantEntry.getKey(), enchantEntry.getValue());
                        }
                    });
                    result.items.add(currentBook);
                    result.bookConsumed++;
                    bookCount--;
                } else {
                    result.xp += getExperienceAmount(enchantments);
                }

                // When nothing else would come back, a copy of the item with both enchantment
                // components removed is returned. That counts as a known result, so recipeUnknown
                // is cleared.
                if (currentRecipe == null || currentRecipe == ReversedRecipe.UNKNOWN) {
                    final ItemStack itemStack = input.itemStack.copy();
                    itemStack.remove(DataComponents.ENCHANTMENTS);
                    itemStack.remove(DataComponents.STORED_ENCHANTMENTS);
                    result.items.add(itemStack);
                    result.itemConsumed++;

                    result.recipeUnknown = false;
                }
            }
        }

        // The bond takes as much xp as it has room for, measured in hundredths from its free
        // charge. With 1200 xp and a bond at 4 of 10, capacity is 600, leaving xp at 600 and
        // bondConsumed lowered by 600.
        if (result.xp > 0 && !input.bondStack.isEmpty()) {
            final float itemCharge = ItemVial.getItemCharge(input.bondStack);
            final float itemMaxCharge = ItemVial.getItemMaxCharge(input.bondStack);

            int capacity = Math.round(100.0f * (itemMaxCharge - itemCharge));

            if (result.xp <= capacity) {
                capacity = result.xp;
            }

            result.xp -= capacity;
            result.bondConsumed -= capacity;
        }

        //** vials
        if (result.xp > 0 && input.vialStack.getItem() == Items.GLASS_BOTTLE) {
            // Each glass bottle stores 700 hundredths, and only whole bottles are filled. With
            // 1500 xp and five bottles, two are filled and 100 stays in xp. Experience bottle
            // inputs are excluded here.
            if (input.itemStack.getItem() != Items.EXPERIENCE_BOTTLE) {
                int bulbCount = input.vialStack.getCount();
                final int orbXp = ORB_XP * 100;

                ItemStack bulbItem = new ItemStack(Items.EXPERIENCE_BOTTLE, 0);
                while (bulbCount > 0 && result.xp >= orbXp) {
                    bulbItem.grow(1);
                    bulbCount--;
                    result.xp -= orbXp;
                }

                if (!bulbItem.isEmpty()) {
                    result.items.add(bulbItem);

                    result.vialConsumed += bulbItem.getCount();
                }
            }
        }

        //** distribute charges
        if (result.xp > 0 && (result.vialConsumed != 0 || result.bondConsumed != 0)) {
            // Whatever xp is still left goes, in list order, to single-count result items that
            // have a maximum charge, each up to its free room truncated to hundredths. This runs
            // only if a bottle or the bond was involved. Special items are appended afterwards, so
            // they never receive charge.
            result.items.forEach(resultItem -> {
                if (resultItem.getCount() == 1) {
                    final float maxCharge = ItemVial.getItemMaxCharge(resultItem);
                    if (maxCharge > 0) {
                        int vialCapacity = (int) (100.0f * (maxCharge - ItemVial.getItemCharge(resultItem)));
                        if (result.xp <= vialCapacity) {
                            vialCapacity = result.xp;
                        }
                        result.xp -= vialCapacity;
                        ItemVial.charge(resultItem, null, -vialCapacity / 100.0f);
                    }
                }
            });
        }

        if (currentRecipe != null) {
            // Any chosen recipe uses the disk, including UNKNOWN and SKIPPED, unless the disk slot
            // holds ItemDisk.DISK.
            if (input.diskStack.getItem() != ItemDisk.DISK) {
                result.diskConsumed++;
            }
        }

        if (currentRecipe != null && currentRecipe != ReversedRecipe.UNKNOWN && currentRecipe != ReversedRecipe.SKIPPED) {
            if (!tagCopied) {
                // Stacks carried inside the input, through its components and through item lists
                // in its tag, are reported as content rather than as recipe output.
                input.itemStack.getComponents().forEach(c -> collectComponentItems(c, result.content::add));
            }
            if (!tagCopied) {
                Utils.forTag(input.itemStack, entryTag -> collectTagItems(entryTag, result.content::add));
            }
        }

        // Appended last, after the xp steps, so these stacks take no part in charge distribution.
        result.items.addAll(specialItems);

        return result;
    }

    /**
     * Only top-level list values are searched. Each non-empty compound in such a list is parsed as
     * a stack; entries that fail to parse are dropped, and nested lists deeper than one level are
     * not visited.
     */
    public void collectTagItems(CompoundTag tag, Consumer<ItemStack> consumer) {
        for (String key : tag.getAllKeys()) {
            Tag value = tag.get(key);
            if (value instanceof ListTag listTag) {
                for (Tag listItem : listTag) {
                    if (listItem instanceof CompoundTag compoundTag && !compoundTag.isEmpty()) {
                        ItemStack.parse(registryAccess, compoundTag).ifPresent(consumer);
                    }
                }
            }
        }
    }

    /**
     * Accepts any object and acts only on typed components whose value is charged projectiles or
     * container contents. For containers, only the non-empty stacks are passed on.
     */
    public void collectComponentItems(Object component, Consumer<ItemStack> consumer) {
        if (component instanceof TypedDataComponent<?> typedDataComponent) {
            if (typedDataComponent.value() instanceof ChargedProjectiles chargedProjectiles) {
                chargedProjectiles.getItems().forEach(consumer);
            }
            if (typedDataComponent.value() instanceof ItemContainerContents itemContainerContents) {
                itemContainerContents.nonEmptyItems().forEach(consumer);
            }
        }
    }

    /**
     * Stored enchantments are read first and regular ones second. If both name the same
     * enchantment, the regular level replaces the stored one, but the entry keeps its first
     * position because LinkedHashMap put does not reorder existing keys.
     */
    public static Map<Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> getEnchantments(ItemStack itemStack) {
        Map<Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> result = new LinkedHashMap<>();

        final ItemEnchantments storedEnchantments = itemStack.get(DataComponents.STORED_ENCHANTMENTS);
        if (storedEnchantments != null) {
            storedEnchantments.keySet().forEach(e -> result.put(e, storedEnchantments.getLevel(e)));
        }

        final ItemEnchantments enchantments = itemStack.get(DataComponents.ENCHANTMENTS);
        if (enchantments != null) {
            enchantments.keySet().forEach(e -> result.put(e, enchantments.getLevel(e)));
        }

        return result;
    }

    /**
     * An empty list maps to water. Otherwise the first registry potion, in registry order, whose
     * non-empty effect list is wholly contained in effects is chosen, and its effects are removed
     * from the collection that was passed in. Matching uses MobEffectInstance equality, so
     * duration and amplifier must match as well.
     */
    public static Optional<Holder<Potion>> snapToPotion(Collection<MobEffectInstance> effects, RegistryAccess ra) {
        if (effects.isEmpty()) {
            return Optional.of(Potions.WATER);
        }
        final Optional<Registry<Potion>> registry = ra.registry(Registries.POTION);
        if (registry.isPresent()) {
            for (Potion p : registry.get()) {
                if (!p.getEffects().isEmpty() && effects.containsAll(p.getEffects())) {
                    effects.removeAll(p.getEffects());
                    return Optional.of(registry.get().wrapAsHolder(p));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Slot stacks for a vial operation: the target vial, three potion slots, a dust slot, and
     * copperStack, which is compared with copper, gold and iron ingots. copperStack has no getter
     * and is read directly as a field.
     */
    public static class Source {
        private final ItemStack itemStack;
        private final ItemStack potion1Stack;
        private final ItemStack potion2Stack;
        private final ItemStack potion3Stack;
        private final ItemStack dustStack;
        private final ItemStack copperStack;

        public Source(ItemStack itemStack, ItemStack potion1Stack, ItemStack potion2Stack, ItemStack potion3Stack, ItemStack dustStack, ItemStack copperStack) {
            this.itemStack = itemStack;
            this.potion1Stack = potion1Stack;
            this.potion2Stack = potion2Stack;
            this.potion3Stack = potion3Stack;
            this.dustStack = dustStack;
            this.copperStack = copperStack;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        public ItemStack getPotion1Stack() {
            return potion1Stack;
        }

        public ItemStack getPotion2Stack() {
            return potion2Stack;
        }

        public ItemStack getPotion3Stack() {
            return potion3Stack;
        }

        public ItemStack getDustStack() {
            return dustStack;
        }
    }

    /**
     * Result of a vial operation. Each field starts as an empty stack or zero, and a branch sets
     * only the slots it changes. recipeAvailable stays false when no branch applies.
     */
    public static class Output {
        private ItemStack itemStack = ItemStack.EMPTY;
        private ItemStack potion1Stack = ItemStack.EMPTY;
        private ItemStack potion2Stack = ItemStack.EMPTY;
        private ItemStack potion3Stack = ItemStack.EMPTY;
        private ItemStack dropStack = ItemStack.EMPTY;
        private int itemConsumed;
        private int dustConsumed;
        private boolean recipeAvailable;

        public ItemStack getItemStack() {
            return itemStack;
        }

        public void setItemStack(ItemStack itemStack) {
            this.itemStack = itemStack;
        }

        public ItemStack getPotion1Stack() {
            return potion1Stack;
        }

        public void setPotion1Stack(ItemStack potion1Stack) {
            this.potion1Stack = potion1Stack;
        }

        public ItemStack getPotion2Stack() {
            return potion2Stack;
        }

        public void setPotion2Stack(ItemStack potion2Stack) {
            this.potion2Stack = potion2Stack;
        }

        public ItemStack getPotion3Stack() {
            return potion3Stack;
        }

        public void setPotion3Stack(ItemStack potion3Stack) {
            this.potion3Stack = potion3Stack;
        }

        public void setDropStack(ItemStack dropStack) {
            this.dropStack = dropStack;
        }

        public ItemStack getDropStack() {
            return dropStack;
        }

        public int getItemConsumed() {
            return itemConsumed;
        }

        public void setItemConsumed(int itemConsumed) {
            this.itemConsumed = itemConsumed;
        }

        public int getDustConsumed() {
            return dustConsumed;
        }

        public void setDustConsumed(int dustConsumed) {
            this.dustConsumed = dustConsumed;
        }

        public boolean isRecipeAvailable() {
            return recipeAvailable;
        }

        public void setRecipeAvailable(boolean recipeAvailable) {
            this.recipeAvailable = recipeAvailable;
        }
    }

    /**
     * Pairs a slot's reader with the matching Output setter, so a branch can read a potion slot
     * and write its changed copy without knowing which of the three slots it is.
     */
    public record Tuple(Supplier<ItemStack> s, Consumer<ItemStack> c) {
    }

    /**
     * Branches are tried in a fixed order, and the first that applies returns. Most require the
     * target to be a potion vial with no effects. The splash branch instead needs effects on the
     * target, and the stew branch needs an empty suspicious stew. Labelled blocks let a failed
     * check skip the rest of that branch and move on to the next.
     */
    public Output estimate(Source source, ServerPlayer player) {
        Output result = new Output();
        List<Tuple> slots = List.of(new Tuple(source::getPotion1Stack, result::setPotion1Stack), new Tuple(source::getPotion2Stack, result::setPotion2Stack), new Tuple(source::getPotion3Stack, result::setPotion3Stack));
        //** vial merging: multiple vials with equal set of effects

        vialsMatched:
        {
            // Every non-empty slot must be a potion vial. The first one must not list an effect
            // twice, and each later one must carry the same set of effects; any mismatch ends this
            // branch. At least two vials are required.
            if (isPotionVial(source.itemStack) && source.copperStack.isEmpty()) {
                List<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
                if (resultEffects.isEmpty()) {
                    Set<Holder<MobEffect>> effects = new LinkedHashSet<>();
                    List<Tuple> activeSlots = new ArrayList<>();
                    for (Tuple slot : slots) {
                        ItemStack stack = slot.s().get();
                        if (stack.isEmpty()) {
                            continue;
                        }
                        if (isPotionVial(stack)) {
                            List<MobEffectInstance> stackEffects = getMobEffects(stack);
                            if (activeSlots.isEmpty()) {
                                for (MobEffectInstance stackEffect : stackEffects) {
                                    if (!effects.add(stackEffect.getEffect())) {
                                        break vialsMatched;
                                    }
                                }
                            } else {
                                if (stackEffects.size() != effects.size() || !stackEffects.stream().allMatch(x -> effects.contains(x.getEffect()))) {
                                    break vialsMatched;
                                }
                            }
                            activeSlots.add(slot);
                        } else {
                            break vialsMatched;
                        }
                    }
                    if (activeSlots.size() >= 2) {
                        for (Holder<MobEffect> effect : effects) {
                            float d = -1;
                            float a = -1;
                            // The first vial sets the duration and amplifier. Each further vial
                            // adds half its duration, scaled by 2 to the power of (first amplifier
                            // minus its amplifier). Two amplifier 0 vials of 3600 ticks give 5400;
                            // if the second had amplifier 1 it would add only 900.
                            for (Tuple p : activeSlots) {
                                MobEffectInstance e = getMobEffect(p.s().get(), effect);
                                if (e != null) {
                                    if (d == -1) {
                                        d = 0.0f + e.getDuration();
                                        a = 0.0f + e.getAmplifier();
                                    } else {
                                        d += (float) (e.getDuration() / 2.0f * Math.pow(2.0, a - e.getAmplifier()));
                                    }
                                }
                            }
                            MobEffectInstance resultEffect = null;
                            // Redstone keeps the amplifier and the summed duration. Glowstone
                            // quarters the duration and raises the amplifier by one, so 5400
                            // becomes 1350 at amplifier 1; a quarter that rounds below one tick
                            // ends the branch. Any other dust builds nothing, leaving
                            // resultEffects empty so later branches are tried.
                            if (source.dustStack.is(Items.REDSTONE)) {
                                resultEffect = new MobEffectInstance(effect, Math.round(d), Math.round(a));
                            }
                            if (source.dustStack.is(Items.GLOWSTONE_DUST)) {
                                final int duration = Math.round(d / 4.0f);
                                if (duration < 1) {
                                    break vialsMatched;
                                }
                                resultEffect = new MobEffectInstance(effect, duration, Math.round(a + 1));
                            }

                            if (resultEffect != null) {
                                resultEffects.add(resultEffect);
                            }
                        }

                        if (resultEffects.size() > 0) {
                            // Each source vial is left with no effects, which setVialEffects
                            // records as water. The new vial is a fresh single stack of the
                            // target's item type, and one dust is consumed.
                            activeSlots.forEach(activeSlot -> activeSlot.c.accept(setVialEffects(activeSlot.s.get().copy(), List.of(), registryAccess)));
                            ItemStack itemStack = setVialEffects(new ItemStack(source.getItemStack().getItem()), resultEffects, registryAccess);

                            result.setItemStack(itemStack);
                            result.setItemConsumed(1);
                            result.setRecipeAvailable(true);
                            result.setDustConsumed(1);
                            return result;
                        }
                    }
                }
            }
        }

        //** vial combining: the first effect of each slot vial moves into the empty vial
        vialsCombined:
        {
            // Every non-empty slot must be a vial with at least one effect, and no two first
            // effects may share a type. For example, slots holding Speed plus Jump and Strength
            // produce a vial with Speed and Strength, leaving Jump in the first slot and nothing
            // in the second.
            if (isPotionVial(source.itemStack) && source.copperStack.is(Items.COPPER_INGOT)) {
                List<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
                if (resultEffects.isEmpty()) {
                    List<Tuple> activeSlots = new ArrayList<>();
                    Set<Holder<MobEffect>> effects = new LinkedHashSet<>();
                    for (Tuple slot : slots) {
                        ItemStack stack = slot.s().get();
                        if (stack.isEmpty()) {
                            continue;
                        }
                        if (isPotionVial(stack)) {
                            List<MobEffectInstance> stackEffects = getMobEffects(stack);
                            if (!stackEffects.isEmpty()) {
                                final MobEffectInstance stackEffect = stackEffects.get(0);
                                if (!effects.add(stackEffect.getEffect())) {
                                    break vialsCombined;
                                }
                                activeSlots.add(slot);
                            } else {
                                break vialsCombined;
                            }
                        } else {
                            break vialsCombined;
                        }
                    }
                    boolean updated = false;
                    for (Tuple p : activeSlots) {
                        final ItemStack stack = p.s().get();
                        final List<MobEffectInstance> stackEffects = getMobEffects(stack);
                        final MobEffectInstance stackEffect = stackEffects.remove(0);
                        resultEffects.add(stackEffect);
                        final ItemStack itemStack = setVialEffects(stack.copy(), stackEffects, registryAccess);
                        p.c().accept(itemStack);
                        updated = true;
                    }
                    // With no potion slots filled, nothing was moved, so the branch falls through
                    // to the later ones.
                    if (updated) {
                        final ItemStack itemStack = setVialEffects(new ItemStack(source.getItemStack().getItem()), resultEffects, registryAccess);

                        result.setItemStack(itemStack);
                        result.setItemConsumed(1);

                        result.setRecipeAvailable(true);
                        return result;
                    }
                }
            }
        }

        //** vial split: gold ingot lowers the amplifier, iron ingot halves the duration; both vials get the result
        if (isPotionVial(source.itemStack)) {
            Collection<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
            if (resultEffects.isEmpty()) {
                // Only applies with an empty dust slot and a gold or iron ingot. getActiveSlot
                // requires exactly one non-empty slot that is a vial.
                if (source.dustStack.isEmpty() && (source.copperStack.is(Items.GOLD_INGOT) || source.copperStack.is(Items.IRON_INGOT))) {
                    Tuple slot = getActiveSlot(slots, RecipeService::isPotionVial);
                    if (slot != null) {
                        // only a single slot vial carrying exactly one effect
                        List<MobEffectInstance> slotEffects = getMobEffects(slot.s.get());
                        if (slotEffects.size() == 1) {
                            Utils.MobEffectBuilder effectBuilder = Utils.copyEffectInstance(slotEffects.get(0));
                            if (source.copperStack.is(Items.GOLD_INGOT)) {
                                if (effectBuilder.getAmplifier() >= 1) {
                                    effectBuilder.setAmplifier(effectBuilder.getAmplifier() - 1);

                                    ItemStack itemStack = source.itemStack.copy();
                                    itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effectBuilder.build())));
                                    ItemStack slotStack = slot.s.get().copy();
                                    slotStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effectBuilder.build())));
                                    slot.c().accept(slotStack);

                                    result.setItemStack(itemStack);
                                    result.setItemConsumed(1);

                                    result.setRecipeAvailable(true);
                                    return result;
                                }
                            } else if (source.copperStack.is(Items.IRON_INGOT)) {
                                if (effectBuilder.getDuration() >= 2) {
                                    // Halving uses integer division, so 9600 ticks becomes 4800
                                    // and 7 becomes 3. Durations below two are left alone and the
                                    // branch falls through.
                                    effectBuilder.setDuration(effectBuilder.getDuration() / 2);

                                    ItemStack itemStack = source.itemStack.copy();
                                    itemStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effectBuilder.build())));
                                    ItemStack slotStack = slot.s.get().copy();
                                    slotStack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effectBuilder.build())));
                                    slot.c().accept(slotStack);

                                    result.setItemStack(itemStack);
                                    result.setItemConsumed(1);

                                    result.setRecipeAvailable(true);
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }

        //** splash: vial -> splash
        if (isPotionVial(source.itemStack) && source.copperStack.isEmpty()) {
            // Splash conversion needs gunpowder, and getActiveSlot must return null, which happens
            // when the slots are all empty, hold several vials, or hold anything else. The
            // target's potion contents are copied unchanged onto one new splash potion.
            Collection<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
            if (!resultEffects.isEmpty()) {
                if (source.dustStack.is(Items.GUNPOWDER)) {
                    Tuple slot = getActiveSlot(slots, RecipeService::isPotionVial);
                    if (slot == null) {
                        ItemStack itemStack = new ItemStack(Items.SPLASH_POTION);
                        itemStack.set(DataComponents.POTION_CONTENTS, source.itemStack.get(DataComponents.POTION_CONTENTS));

                        result.setItemStack(itemStack);
                        result.setItemConsumed(1);

                        result.setRecipeAvailable(true);
                        result.setDustConsumed(1);
                        return result;
                    }
                }
            }
        }

        //** vial transfer: effects move from the slot vial into the empty vial
        if (isPotionVial(source.itemStack) && source.copperStack.isEmpty()) {
            // Needs exactly one slot vial that has effects. That vial is emptied to water, and all
            // of its effects go onto a copy of the target, which keeps the target's count.
            Collection<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
            if (resultEffects.size() <= 0) {
                Tuple slot = getActiveSlot(slots, RecipeService::isPotionVial);
                if (slot != null) {
                    ItemStack stack = slot.s.get();
                    final List<MobEffectInstance> stackEffects = getMobEffects(stack);

                    if (!stackEffects.isEmpty()) {
                        stack = setVialEffects(stack.copy(), List.of(), registryAccess);
                        slot.c.accept(stack);

                        final ItemStack itemStack = setVialEffects(source.itemStack.copy(), stackEffects, registryAccess);
                        result.setItemStack(itemStack);
                        result.setItemConsumed(1);

                        result.setRecipeAvailable(true);
                        return result;
                    }
                }
            }
        }

        //** food: food -> vial
        if (isPotionVial(source.itemStack) && source.copperStack.isEmpty()) {
            // Takes the effects of one food item, from the only non-empty slot, into the vial and
            // uses up one of that food. The chance attached to each food effect is not applied
            // here.
            Collection<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
            if (resultEffects.size() <= 0) {
                Tuple slot = getActiveSlot(slots, RecipeService::isPotionFood);
                if (slot != null) {
                    ItemStack stack = slot.s.get();
                    final List<MobEffectInstance> stackEffects = getFoodEffects(stack);

                    if (!stackEffects.isEmpty()) {
                        stack = stack.copy();
                        stack.shrink(1);
                        slot.c.accept(stack);

                        final ItemStack itemStack = setVialEffects(source.itemStack.copy(), stackEffects, registryAccess);
                        result.setItemStack(itemStack);
                        result.setItemConsumed(1);

                        result.setRecipeAvailable(true);
                        return result;
                    }
                }
            }
        }

        //** arrow: tipped arrows -> vial + plain arrows
        if (isPotionVial(source.itemStack) && source.copperStack.isEmpty()) {
            // Takes the effects of tipped arrows into the vial, removes eight arrows from the
            // slot, and drops eight plain arrows. With fewer than eight arrows, the result is
            // returned with recipeAvailable left false, so later branches are not tried.
            Collection<MobEffectInstance> resultEffects = getMobEffects(source.itemStack);
            if (resultEffects.size() <= 0) {
                Tuple slot = getActiveSlot(slots, RecipeService::isPotionArrow);
                if (slot != null) {
                    ItemStack stack = slot.s.get();
                    final List<MobEffectInstance> stackEffects = getMobEffects(stack);

                    if (!stackEffects.isEmpty()) {
                        stack = stack.copy();
                        stack.shrink(8);
                        slot.c.accept(stack);
                        result.setDropStack(new ItemStack(Items.ARROW, 8));

                        final ItemStack itemStack = setVialEffects(source.itemStack.copy(), stackEffects, registryAccess);
                        result.setItemStack(itemStack);
                        result.setItemConsumed(1);

                        if (slot.s.get().getCount() >= 8) {
                            result.setRecipeAvailable(true);
                        }
                        return result;
                    }
                }
            }
        }

        //** stew: vial -> stew
        if (isPotionStew(source.itemStack) && source.copperStack.isEmpty()) {
            // Fills an effect-free suspicious stew from the only slot vial and empties that vial.
            // Stew entries hold only an effect type and a duration, so amplifiers are dropped.
            Collection<MobEffectInstance> resultEffects = getStewEffects(source.itemStack);
            if (resultEffects.size() <= 0) {
                Tuple slot = getActiveSlot(slots, RecipeService::isPotionVial);
                if (slot != null) {
                    ItemStack stack = slot.s.get();
                    final List<MobEffectInstance> stackEffects = getMobEffects(stack);
                    if (!stackEffects.isEmpty()) {
                        stack = setVialEffects(stack.copy(), List.of(), registryAccess);
                        slot.c.accept(stack);

                        final ItemStack itemStack = setStewEffects(source.itemStack.copy(), stackEffects);
                        result.setItemStack(itemStack);
                        result.setItemConsumed(1);

                        result.setRecipeAvailable(true);
                        return result;
                    }
                }
            }
        }

        // No branch applied, so every stack is empty and recipeAvailable is false.
        return result;
    }

    /**
     * Returns a new mutable list holding the effects of the base potion and the custom effects, or
     * an empty list when the stack has no potion contents.
     */
    private static List<MobEffectInstance> getMobEffects(ItemStack itemStack) {
        final PotionContents potionContents = itemStack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        final ArrayList<MobEffectInstance> result = new ArrayList<>();
        potionContents.forEachEffect(result::add);
        return result;
    }

    /**
     * Returns null when any non-empty slot fails the predicate, or when the number of non-empty
     * slots is not exactly one. Empty slots are ignored, so one matching stack beside two empty
     * slots is accepted.
     */
    @Nullable
    private static Tuple getActiveSlot(List<Tuple> slots, Predicate<ItemStack> predicate) {
        List<Tuple> activeSlots = new ArrayList<>();
        for (Tuple slot : slots) {
            ItemStack stack = slot.s.get();
            if (stack.isEmpty()) {
                continue;
            }
            if (predicate.test(stack)) {
                activeSlots.add(slot);
            } else {
                return null;
            }
        }
        if (activeSlots.size() != 1) {
            return null;
        }
        return activeSlots.get(0);
    }

    /**
     * Returns the next element and removes it from the source through the same iterator; the
     * finally block runs the removal after next has produced the value. An exhausted iterator
     * returns null, so a null element cannot be told apart from the end.
     */
    @Nullable
    private static <T> T poll(Iterator<T> iterator) {
        if (iterator.hasNext()) {
            try {
                return iterator.next();
            } finally {
                iterator.remove();
            }
        }
        return null;
    }

    /**
     * Removes and returns the head of the list, or null when the list is empty.
     */
    @Nullable
    private static <T> T poll(List<T> list) {
        if (list.size() > 0) {
            return list.remove(0);
        }
        return null;
    }

    /**
     * Returns the first instance on the stack whose effect holder equals the given one, or null.
     */
    @Nullable
    private static MobEffectInstance getMobEffect(ItemStack stack, Holder<MobEffect> effect) {
        for (MobEffectInstance e : getMobEffects(stack)) {
            if (e.getEffect().equals(effect)) {
                return e;
            }
        }
        return null;
    }

    public static boolean isPotionVial(ItemStack stack) {
        return stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION);
    }

    private static Collection<MobEffectInstance> getVialEffects(ItemStack stack) {
        return getMobEffects(stack);
    }

    /**
     * The colour is computed from the full effect list before snapToPotion removes the effects
     * that a potion accounts for. When a potion matches, the custom colour is dropped and only the
     * leftover effects are stored as custom ones. An empty list stores water.
     */
    private static ItemStack setVialEffects(ItemStack stack, List<MobEffectInstance> effects, RegistryAccess ra) {
        Optional<Integer> color = Optional.of(PotionContents.getColor(effects));
        Optional<Holder<Potion>> p = snapToPotion(effects, ra);
        if (p.isPresent()) {
            color = Optional.empty();
        }
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(p, color, effects));
        return stack;
    }

    /**
     * Any stack with a food component counts, whether or not it has effects.
     */
    public static boolean isPotionFood(ItemStack stack) {
        return stack.has(DataComponents.FOOD);
    }

    private static List<MobEffectInstance> getFoodEffects(ItemStack stack) {
        final FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            return food.effects().stream().map(FoodProperties.PossibleEffect::effect).toList();
        }
        return List.of();
    }

    /**
     * Ignores the effects and only shrinks the stack by one.
     */
    @SuppressWarnings("unused")
    private static ItemStack setFoodEffects(ItemStack stack, Collection<MobEffectInstance> effects) {
        stack.shrink(1);
        return stack;
    }

    public static boolean isPotionStew(ItemStack stack) {
        return stack.is(Items.SUSPICIOUS_STEW);
    }

    private static List<MobEffectInstance> getStewEffects(ItemStack stack) {
        final List<MobEffectInstance> effects = new ArrayList<>();
        final SuspiciousStewEffects c = stack.get(DataComponents.SUSPICIOUS_STEW_EFFECTS);
        if (c != null) {
            c.effects().forEach(e -> effects.add(e.createEffectInstance()));
        }
        return effects;
    }

    /**
     * Each effect keeps its type and duration. The amplifier and other instance settings are not
     * carried into the stew entry.
     */
    private static ItemStack setStewEffects(ItemStack stack, Collection<MobEffectInstance> effects) {
        final List<SuspiciousStewEffects.Entry> entries = new ArrayList<>();
        effects.forEach(e -> entries.add(new SuspiciousStewEffects.Entry(e.getEffect(), e.getDuration())));
        stack.set(DataComponents.SUSPICIOUS_STEW_EFFECTS, new SuspiciousStewEffects(entries));
        return stack;
    }

    public static boolean isPotionArrow(ItemStack stack) {
        return stack.is(Items.TIPPED_ARROW);
    }

    /**
     * Splits each non-damageable output into one entry per item and lets evaluate decide how many
     * survive at the given fraction. The shared map merges counts of the same item across output
     * stacks, and HashMap order decides the order in which they are added.
     */
    private void processPartial(Result result, ReversedRecipe recipe, float damage) {
        Map<Item, ItemStack> output = new HashMap<>();

        recipe.getOut().forEach(s -> {
            if (!s.isDamageableItem()) {
                evaluate(output, IntStream.range(0, s.getCount()).boxed().map(i -> s.getItem()).collect(Collectors.toList()), damage);
            }
        });

        //** produce output
        result.items.addAll(output.values());
    }

    /**
     * Gives whole items up to floor(part times length). At the first index past that, if the item
     * has a grind recipe, the fractional remainder divided by that recipe's input count is spent
     * on its flattened output, and the call stops. If the item has no grind recipe, the next index
     * is tried. Callers ignore the return value.
     */
    private float evaluate(Map<Item, ItemStack> output, List<Item> line, float part) {
        for (int i = 0; i < line.size(); i++) {
            float f = part * line.size();
            // Worked case: four entries at part 0.6 give f = 2.4, so two items are whole. For the
            // third, a grind recipe whose input count is 1 and whose flat output has 9 entries is
            // evaluated at 0.4, which gives 3 of those.
            if (i < (int) f) {
                //** leftover
                output.computeIfAbsent(line.get(i), item -> new ItemStack(item, 0)).grow(1);
            } else {
                //** didn't have enough
                ReversedRecipe recipe = getGrindRecipe(line.get(i));
                if (recipe != null) {
                    evaluate(output, recipe.toFlatOut(), (f - (int) f) / recipe.getIn().getCount());
                    return part;
                }
            }
        }

        return part;
    }

    /**
     * Reads the player's saved choices, keyed by item registry name. Keys that no longer resolve
     * to an item are removed through the key iterator.
     */
    private Map<Item, ReversedRecipe> loadUserDefinedRecipes(ServerPlayer player) {
        final CompoundTag preferredRecipes = player.getPersistentData().getCompound("dt:preferred_recipes");
        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("loadUserDefinedRecipes {}", preferredRecipes);

        Map<Item, ReversedRecipe> result = new HashMap<>();
        for (Iterator<String> iterator = preferredRecipes.getAllKeys().iterator(); iterator.hasNext(); ) {
            String k = iterator.next();
            final ItemStack stack = Utils.asString(k, registryAccess);
            if (stack.isEmpty()) {
                //** no longer available - delete
                iterator.remove();
                continue;
            }
            // A string tag marks a skipped item and its value is not used; any other tag is read
            // back as a serialized recipe.
            if (preferredRecipes.getTagType(k) == Tag.TAG_STRING) {
                preferredRecipes.getAsString();
                result.put(stack.getItem(), ReversedRecipe.SKIPPED);
            } else {
                final ReversedRecipe reversedRecipe = ReversedRecipe.asNBT(preferredRecipes.getCompound(k), registryAccess);
                result.put(stack.getItem(), reversedRecipe);
            }
        }
        return result;
    }

    /**
     * SKIPPED is stored as a string tag, UNKNOWN clears the choice, and any other recipe is
     * serialized. The compound is written back under its key so the change persists even when it
     * was newly created by getCompound.
     */
    public void saveUserDefinedRecipe(ServerPlayer player, Item item, ReversedRecipe recipe) {
        final CompoundTag preferredRecipes = player.getPersistentData().getCompound("dt:preferred_recipes");
        final String itemKey = registryAccess.registry(Registries.ITEM).map(r -> r.getKey(item)).get().toString();
        if (recipe == ReversedRecipe.SKIPPED) {
            preferredRecipes.putString(itemKey, "");
        } else if (recipe == ReversedRecipe.UNKNOWN) {
            preferredRecipes.remove(itemKey);
        } else {
            preferredRecipes.put(itemKey, ReversedRecipe.toNBT(recipe, registryAccess));
        }

        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("saveUserDefinedRecipe {}", preferredRecipes);

        player.getPersistentData().put("dt:preferred_recipes", preferredRecipes);
    }

    public void updateRecipeFromPlayerRecipeBook(ServerPlayer player, Map<Item, ReversedRecipeHolder> recipes) {
        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("Collecting recipes for {} ...", player.getName().getString());

        StopWatch stopWatch = StopWatch.createStarted();

        updateRecipeFromRecipeBook(player, recipes);

        stopWatch.stop();

        org.valsatec.minecraft.dt.ModDT.LOGGER.debug("Collecting done in {}ms", stopWatch.getTime());
    }

    /**
     * Rebuilds the player's holders from scratch. Creative mode sees every indexed recipe,
     * including disabled ones. Otherwise disabled recipes are left out, and each recipe that is
     * not custom, not in the recipe book, and not allowed by the server setting becomes an UNKNOWN
     * entry. Items left with no entries get no holder.
     */
    public void updateRecipeFromRecipeBook(ServerPlayer player, Map<Item, ReversedRecipeHolder> recipes) {
        recipes.clear();

        final boolean creative = player.isCreative();
        final ServerRecipeBook recipeBook = player.getRecipeBook();
        final Predicate<ReversedRecipe> userRecipePredicate = r -> r.isCustomSource() || recipeBook.contains(r.getSourceId()) || Configuration.getInstance().server.allowUnexploredRecipes.get();

        recipeIndex.forEach((i, s) -> {
            ReversedRecipeHolder h = ReversedRecipeHolder.create();
            for (ReversedRecipe r : s) {
                if (creative) {
                    h.addItem(r);
                } else {
                    if (!r.isRecipeDisabled()) {
                        if (userRecipePredicate.test(r)) {
                            h.addItem(r);
                        } else {
                            h.addItem(ReversedRecipe.UNKNOWN);
                        }
                    }
                }
            }
            if (h.getItems().size() > 0) {
                recipes.put(i, h);
            }
        });

        // Saved choices are reapplied only in survival and only for items that received a holder.
        // SKIPPED sets index -1. A recipe no longer present leaves the holder's default index.
        if (!creative) {
            loadUserDefinedRecipes(player).forEach((item, recipe) -> {
                recipes.computeIfPresent(item, (k, h) -> {
                    if (recipe == ReversedRecipe.SKIPPED) {
                        h.setIndex(-1);
                    } else {
                        int index = h.getItems().indexOf(recipe);
                        if (index != -1) {
                            h.setIndex(index);
                        }
                    }
                    return h;
                });
            });
        }
    }

    /**
     * Moves the holder to its next entry. Outside creative the new choice is saved, so
     * updateRecipeFromRecipeBook restores it next time.
     */
    public void browseRecipe(ServerPlayer player, Item item, ReversedRecipeHolder recipeHolder) {
        final boolean creative = player.isCreative();
        recipeHolder.next(!creative);
        if (!creative) {
            this.saveUserDefinedRecipe(player, item, recipeHolder.getCurrentRecipe());
        }
    }

    /**
     * Flips the flag in memory and keeps at most one HIDE or SHOW override for this recipe id,
     * matching the new state, before saving the configuration.
     */
    public void toggleRecipeVisibility(ReversedRecipe recipe) {
        recipe.setRecipeDisabled(!recipe.isRecipeDisabled());

        final ReversedRecipeOverrides recipeOverrides = Configuration.getInstance().loadOverrides(registryAccess);

        recipeOverrides.getOverrides().removeIf(o -> {
            return (o.getAction() == ReversedRecipeOverride.Action.HIDE || o.getAction() == ReversedRecipeOverride.Action.SHOW) && o.getRecipe().getId().equals(recipe.getId());
        });

        recipeOverrides.getOverrides().add(new ReversedRecipeOverride(recipe.isRecipeDisabled() ? ReversedRecipeOverride.Action.HIDE : ReversedRecipeOverride.Action.SHOW, recipe, null));

        Configuration.getInstance().saveOverrides(registryAccess);
    }

    /**
     * Replaces any indexed recipe with the same id for its input item, drops every override of any
     * action for that id, and records a single ADD. Only recipeIndex changes; the list returned by
     * getRegisteredRecipes is left as it is.
     */
    public void addRecipe(ReversedRecipe recipe) {
        final Set<ReversedRecipe> set = recipeIndex.computeIfAbsent(recipe.getIn().getItem(), k -> new LinkedHashSet<>());
        set.removeIf(o -> o.getId().equals(recipe.getId()));
        set.add(recipe);

        final ReversedRecipeOverrides recipeOverrides = Configuration.getInstance().loadOverrides(registryAccess);
        recipeOverrides.getOverrides().removeIf(o -> o.getRecipe().getId().equals(recipe.getId()));
        recipeOverrides.getOverrides().add(new ReversedRecipeOverride(ReversedRecipeOverride.Action.ADD, recipe, null));

        Configuration.getInstance().saveOverrides(registryAccess);
    }

    /**
     * Removes the recipe from the index, creating an empty set for its item if none existed, and
     * drops every override for its id.
     */
    public void removeRecipe(ReversedRecipe recipe) {
        final Set<ReversedRecipe> set = recipeIndex.computeIfAbsent(recipe.getIn().getItem(), k -> new LinkedHashSet<>());
        set.removeIf(o -> o.getId().equals(recipe.getId()));

        final ReversedRecipeOverrides recipeOverrides = Configuration.getInstance().loadOverrides(registryAccess);
        recipeOverrides.getOverrides().removeIf(o -> o.getRecipe().getId().equals(recipe.getId()));

        Configuration.getInstance().saveOverrides(registryAccess);
    }

    /**
     * Sums each enchantment's minimum cost at its level, times 2 times 0.75, then scales to
     * hundredths and truncates. One enchantment with minimum cost 10 gives 15 points, returned as
     * 1500.
     */
    public static int getExperienceAmount(Map<Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> enchantments) {
        float l = 0.0f;
        for (Map.Entry<Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> entry : enchantments.entrySet()) {
            l += entry.getKey().value().getMinCost(entry.getValue()) * 2 * 0.75f;
        }
        return (int) (100.0f * l);
    }

}
