/*
 * Adds a brewing-stand-like section to a backpack container. The section has eight slots backed by
 * the backpack content and a small data block synced to the client. On the server only, a per-tick
 * routine consumes blaze powder fuel, runs a 400-tick brew and converts the three potion slots.
 * Data holds the shared state: fuel charges, remaining time, the ingredient the brew started with
 * and the result-slot flags. tick mutates that state, getData and setData persist it, and
 * ScreenData exposes it to the container's data slots. The three augmentation slots form a queue
 * that feeds the ingredient slot one item at a time.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.event.EventHooks;

import org.valsatec.minecraft.backpack.gui.Point;

public class SectionBrewingAddition {

    /**
     * Number of brews that one blaze powder provides. tick loads this many charges when fuel
     * reaches zero, and each brew start spends one.
     */
    public static final int FUEL_USES = 20;

    /**
     * Each Point gives a slot's content index, used for item storage, and its pixel offset inside
     * the section, used for placement.
     */
    static final Point INGREDIENT_SLOT = Point.of(0, 36, 54);
    static final Point FUEL_SLOT = Point.of(4, 0, 54);
    static final Point AUGMENTATION_SLOT_1 = Point.of(5, 36, 18);
    static final Point AUGMENTATION_SLOT_2 = Point.of(6, 18, 18);
    static final Point AUGMENTATION_SLOT_3 = Point.of(7, 0, 18);
    /**
     * The three potion slots: each holds a base that is converted when a brew completes.
     */
    static Point RESULT_SLOT_1 = Point.of(1, 0, 90);
    static Point RESULT_SLOT_2 = Point.of(2, 18, 90);
    static Point RESULT_SLOT_3 = Point.of(3, 36, 90);

    // returns the number of slots added
    public static int addSlots(BackpackContainer c, Player player, BackpackInventory.BackpackContent content, Data d, Consumer<SectionData> screenDataConsumer, int dataIdx, int x, int y, BooleanSupplier active) {

        // The screen data wraps the same Data object the tick mutates. It is handed to the caller
        // and registered as container data slots, so time, fuel and slot flags reach the client.
        var screenData = createScreenData(content.getId(),d);

        screenDataConsumer.accept(screenData);
    	c.addDataSlots(screenData);

        // ---------- Section1 ----------
        var recipeAccess = player.level().recipeAccess();
        // Each slot sits at its Point offset plus the section origin plus one. For example, with
        // origin (10, 20) the ingredient slot lands at (10 + 36 + 1, 20 + 54 + 1) = (47, 75).
        // Container slot order is ingredient, results 1 to 3, augmentations 1 to 3, then fuel.
        c.addSlot(createIngredientSlot(content, active, recipeAccess, INGREDIENT_SLOT.getIndex(), INGREDIENT_SLOT.getX() + x + 1, INGREDIENT_SLOT.getY() + y + 1));
        c.addSlot(createResultSlot(content, active, recipeAccess, RESULT_SLOT_1.getIndex(), RESULT_SLOT_1.getX() + x + 1, RESULT_SLOT_1.getY() + y + 1));
        c.addSlot(createResultSlot(content, active, recipeAccess, RESULT_SLOT_2.getIndex(), RESULT_SLOT_2.getX() + x + 1, RESULT_SLOT_2.getY() + y + 1));
        c.addSlot(createResultSlot(content, active, recipeAccess, RESULT_SLOT_3.getIndex(), RESULT_SLOT_3.getX() + x + 1, RESULT_SLOT_3.getY() + y + 1));
        c.addSlot(createIngredientSlot(content, active, recipeAccess, AUGMENTATION_SLOT_1.getIndex(), AUGMENTATION_SLOT_1.getX() + x + 1, AUGMENTATION_SLOT_1.getY() + y + 1));
        c.addSlot(createIngredientSlot(content, active, recipeAccess, AUGMENTATION_SLOT_2.getIndex(), AUGMENTATION_SLOT_2.getX() + x + 1, AUGMENTATION_SLOT_2.getY() + y + 1));
        c.addSlot(createIngredientSlot(content, active, recipeAccess, AUGMENTATION_SLOT_3.getIndex(), AUGMENTATION_SLOT_3.getX() + x + 1, AUGMENTATION_SLOT_3.getY() + y + 1));
        c.addSlot(createFuelSlot(content, active, FUEL_SLOT.getIndex(), FUEL_SLOT.getX() + x + 1, FUEL_SLOT.getY() + y + 1));


        // ---------- tile tick ----------
        if (player instanceof ServerPlayer sp) {
            // Only a server player gets the tick listener, so brewing runs solely on the server.
            // The client only mirrors Data through the synced screen data.
            c.addTickListener(() -> tick(sp,content,d));
        }

        // Matches the eight addSlot calls above.
        return 8;

    }

    /**
     * ticking on server
     */
    private static void tick(ServerPlayer player, BackpackInventory.BackpackContent be,Data ctx) {

        // Collects whether anything moved, so that setChanged runs once at the end.
        var changed = false;

        // before brewed
        var items = be.getItems();

        // 0. fuel: add fuel
        var sf = items.get(FUEL_SLOT.getIndex());
        // Refuels only when the charges are used up. For example, fuel 0 with powder present
        // becomes 20, and the powder stack shrinks by one.
        if (ctx.fuel <= 0 && sf.is(Items.BLAZE_POWDER)) {
            ctx.fuel = FUEL_USES;
            sf.shrink(1);
            changed = true;
        }

        // 1. see is brewable
        var brewable = isBrewable(items, player.level());
        // The ingredient is read after isBrewable so the cancel check below can compare it with
        // the item the brew started with.
        var ingredient = items.get(INGREDIENT_SLOT.getIndex());

        // 2. burn
        if (ctx.time > 0) {
            // time counts down from 400, and the brew finishes on the tick that reaches zero.
            ctx.time -= 1;
            boolean brew = ctx.time == 0;
            // If nothing is brewable when the countdown hits zero, no brew happens and the next
            // branch records the reset. Before zero, the brew is cancelled if the ingredient is
            // removed, every potion slot is emptied or the ingredient is swapped for another item.
            // The charge spent at the start is not returned.
            if (brew && brewable) {
                // 3. brew complete here
                doBrew(player, items);
                changed = true;
            } else if (!brewable || !ingredient.is(ctx.ingredient)) {
                ctx.time = 0;
                changed = true;
            }
        } else if (brewable && ctx.fuel > 0) {
            // Starting a brew spends one charge and sets the 400-tick timer. The ingredient item
            // is remembered so that a swap during the countdown cancels it.
            ctx.fuel -= 1;
            ctx.time = 400;
            ctx.ingredient = ingredient.getItem();
            changed = true;
        }

        // if nothing changed, move the queued augmentation items one slot forward
        if (player.level().getGameTime() % 10 == 0) {
            // Every 10 game ticks, and only if nothing else changed this tick, at most one item
            // moves forward. Augmentation 1 moves into an empty ingredient slot, otherwise 2 into
            // an empty 1, otherwise 3 into an empty 2; split(1) takes exactly one item. For
            // example, an item alone in slot 3 reaches the ingredient slot after three such
            // passes.
            if (!changed && items.get(INGREDIENT_SLOT.getIndex()).isEmpty() && !items.get(AUGMENTATION_SLOT_1.getIndex()).isEmpty()) {
                var st = items.get(AUGMENTATION_SLOT_1.getIndex()).split(1);
                items.set(INGREDIENT_SLOT.getIndex(), st);
                changed = true;
            }
            if (!changed && items.get(AUGMENTATION_SLOT_1.getIndex()).isEmpty() && !items.get(AUGMENTATION_SLOT_2.getIndex()).isEmpty()) {
                var st = items.get(AUGMENTATION_SLOT_2.getIndex()).split(1);
                items.set(AUGMENTATION_SLOT_1.getIndex(), st);
                changed = true;
            }
            if (!changed && items.get(AUGMENTATION_SLOT_2.getIndex()).isEmpty() && !items.get(AUGMENTATION_SLOT_3.getIndex()).isEmpty()) {
                var st = items.get(AUGMENTATION_SLOT_3.getIndex()).split(1);
                items.set(AUGMENTATION_SLOT_2.getIndex(), st);
                changed = true;
            }
        }

        // 4. changed
        if (changed) {
            // Marks the backpack content dirty once for all the changes above.
            be.setChanged();
        }

    }

    /**
     * Result slots accept only items the recipe access reports as potion inputs. Visibility
     * follows the active supplier.
     */
    static BackpackSlot createResultSlot(BackpackInventory.BackpackContent content, BooleanSupplier active, RecipeAccess ra, int cntIdx, int x, int y) {
        return new BackpackSlot(content, cntIdx, x, y) {
            public boolean mayPlace(ItemStack is) {
                return PotionIngredient.isPotionInput(is, ra);
            }
        }.setActive(active);
    }

    /**
     * Used for the ingredient slot and all three augmentation slots. Each takes one brewing
     * reagent at most, which keeps the queue in tick moving single items. The reagent set is
     * looked up once, when the slot is created.
     */
    static BackpackSlot createIngredientSlot(BackpackInventory.BackpackContent content, BooleanSupplier active, RecipeAccess ra, int idx, int x, int y) {
        // single slot input
        var ingredients = ra.propertySet(RecipePropertySet.BREWING_REAGENTS);
        return new BackpackSlot(content, idx, x, y) {
            public boolean mayPlace(ItemStack stack) {
                return ingredients.test(stack);
            }

            public int getMaxStackSize() {
                return 1;
            }
        }.setActive(active);
    }

    /**
     * Accepts blaze powder only, the same item the refuel step in tick looks for.
     */
    static BackpackSlot createFuelSlot(BackpackInventory.BackpackContent content, BooleanSupplier active, int idx, int x, int y) {
        return new BackpackSlot(content, idx, x, y) {
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.BLAZE_POWDER);
            }
        }.setActive(active);
    }
    // begin server tick

    private static final ThreadLocal<RecipeManager.CachedCheck<BrewingInput, BrewingRecipe>> quickCheckHolder = ThreadLocal
        .withInitial(() -> RecipeManager.createCheck(RecipeType.BREWING));

    /**
     * Returns true when the ingredient is a brewing reagent and at least one non-empty result slot
     * has a brewing recipe with it. An empty ingredient, or three empty result slots, gives false.
     * The recipe check comes from a per-thread holder, so each thread reuses its own cached check.
     */
    static boolean isBrewable(NonNullList<ItemStack> items, ServerLevel level) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT.getIndex());
        if (ingredient.isEmpty()) {
            return false;
        } else {
            RecipeAccess recipes = level.recipeAccess();
            if (!recipes.propertySet(RecipePropertySet.BREWING_REAGENTS).test(ingredient)) {
                return false;
            } else {
                for (var outSlot : new int[] { RESULT_SLOT_1.getIndex(), RESULT_SLOT_2.getIndex(), RESULT_SLOT_3.getIndex() }) {
                    ItemStack base = items.get(outSlot);
                    if (base.isEmpty()) {
                        continue;
                    }
                    Optional<RecipeHolder<BrewingRecipe>> recipe = quickCheckHolder.get().getRecipeFor(
                        new BrewingInput(base, ingredient),
                        level);

                    if (recipe.isPresent()) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Converts each result slot that has a matching recipe and leaves the others unchanged,
     * including empty ones. If the NeoForge attempt-brew hook returns true, the method returns
     * before any item changes. After converting, it shrinks the ingredient by one and plays level
     * event 1035 at the player's position.
     */
    static void doBrew(ServerPlayer player, NonNullList<ItemStack> items) {
        ItemStack ingredient = items.get(INGREDIENT_SLOT.getIndex());
        if (EventHooks.onPotionAttemptBrew(items)) {
            return;
        }

        for (var outSlot : new int[] { RESULT_SLOT_1.getIndex(), RESULT_SLOT_2.getIndex(), RESULT_SLOT_3.getIndex() }) {
            ItemStack base = items.get(outSlot);
            BrewingInput input = new BrewingInput(base, ingredient);

            Optional<RecipeHolder<BrewingRecipe>> recipe = quickCheckHolder.get().getRecipeFor(input, player.level());
            items.set(outSlot, recipe.map(brewingRecipeRecipeHolder -> brewingRecipeRecipeHolder.value().assemble(input)).orElse(base));
        }
        EventHooks.onPotionBrewed(items);
        // Read before shrinking, while the stack still holds the ingredient item.
        var remainder = ingredient.getCraftingRemainder();
        ingredient.shrink(1);
        // The remainder takes the ingredient's place when the stack has just run out. Otherwise it
        // is dropped at the player, because the ingredient slot is still occupied.
        if (remainder != null) {
            if (ingredient.isEmpty()) {
                ingredient = remainder.create();
            } else {
                player.drop(remainder.create(), false, Prediction.PREDICTED);
            }
        }
        // Written back because ingredient may now be a new stack created from the remainder.
        items.set(INGREDIENT_SLOT.getIndex(), ingredient);
        player.level().levelEvent(1035, player.blockPosition(), 0);
    }

    // end server side
    // begin server data

    static class Data extends BackpackInventory.BackpackContentData {

        /**
         * Used to turn the ingredient item into its registry identifier and back when saving and
         * loading.
         */
        private final RegistryAccess ra;

        /**
         * Item the current brew started with. It is null until the first brew starts and is not
         * saved if its registry key is missing.
         */
        public Item ingredient;
        /**
         * Remaining brew ticks, from 400 down to 0; 0 means idle.
         */
        public int time;
        /**
         * Remaining brew charges, between 0 and FUEL_USES.
         */
        public int fuel;
        /**
         * Read by the UI as per-result-slot flags. Here only ScreenData.set writes it, and getData
         * and setData do not persist it.
         */
        public int slot;

        public Data(String id, RegistryAccess ra) {
            super(id);
            this.ra = ra;
        }

        /**
         * Always writes Time and Fuel. Ingredient is written only when it is set and has a
         * registry key.
         */
        @Override
        protected CompoundTag getData() {
            CompoundTag root = new CompoundTag();
            if (ingredient != null) {
                Identifier key = ra.lookupOrThrow(Registries.ITEM).getKey(ingredient);
                if (key != null) {
                    root.putString("Ingredient", key.toString());
                }
            }
            root.putInt("Time", time);
            root.putInt("Fuel", fuel);
            return root;
        }

        @Override
        protected void setData(CompoundTag tag) {
            // A missing Time or Fuel reads as 0. A missing Ingredient leaves the current field as
            // it was rather than clearing it.
            this.time = tag.getIntOr("Time",0);
            this.fuel = tag.getIntOr("Fuel",0);
            tag.getString("Ingredient").ifPresent(i-> {
                this.ingredient = ra.lookupOrThrow(Registries.ITEM).getValue(Identifier.parse(i));
            });
        }

    }

    // ---------- client seen data ----------

    static SectionData createScreenData(String id,Data data) {
        // The returned view shares this Data object, so it always reflects the latest tick values.
        return new ScreenData(id,data);
    }

    /**
     * Maps container data keys 0, 1 and 2 to time, fuel and slot. Other keys read as 0, and writes
     * to them are ignored. getCount returns 3 to match these keys.
     */
    public static class ScreenData extends SectionDataDefault<Data> {

        public ScreenData(String id, Data data) {
            super(id, data);
        }


        public int get(int key) {
            return switch (key) {
                case 0 -> data.time;
                case 1 -> data.fuel;
                case 2 -> data.slot;
                default -> 0;
            };
        }

        public void set(int key, int value) {
            switch (key) {
                case 0 -> data.time = value;
                case 1 -> data.fuel = value;
                case 2 -> data.slot = value;
            }
        }

        public int getCount() {
            return 3;
        }
    }
}
