/*
 * Builds one backpack section that acts as a smithing table, or as an anvil while an anvil item
 * sits in the section's own slot 0. addSlots makes a Data object holding three source slots, one
 * result slot and a packed state integer, then registers five slots, a screen data channel and a
 * rename message listener. Every change to the source slots or the section content calls
 * slotsChanged, which rebuilds the result through the anvil or smithing path and refreshes the
 * state flags. Taking the result charges the player and consumes inputs through the matching
 * onTake branch. Both paths share the slot constants, the cost and the itemName field.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringUtil;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

import org.apache.commons.lang3.StringUtils;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.util.Utils;

/**
 * All members are static, so the per-screen state lives only in the Data instance that addSlots
 * creates and the slot and listener lambdas capture.
 */
public class SectionSmithingTable {
    /**
     * An anvil cost at or above this value blocks the result for players without instabuild. The
     * cost is stored in 16 bit positions, so it can hold values up to 65535.
     */
    static int MAX_REPAIR_COST = 16384;
    /**
     * getMaxLevel caps multi-level enchantments at one less than this, so 99.
     */
    static int MAX_LEVEL = 100;

    /**
     * Indices into Data.sourceSlots; in anvil mode SLOT_ITEM holds the base item and SLOT_BOOK the
     * second input, which may be repair material or a book.
     */
    static int SLOT_TRIM = 0;
    static int SLOT_ITEM = 1;
    static int SLOT_BOOK = 2;

    /**
     * Per-screen working state: the input and output containers, the current rename text, how many
     * repair materials to consume, and the packed state shown to the client.
     */
    abstract static class Data extends BackpackInventory.BackpackContentData {
        protected List<RecipeHolder<SmithingRecipe>> recipes;
        protected int repairItemCountCost;
        protected String itemName;
        /**
         * Cost occupies positions 0 to 15, and flags for trim, item, book, result and tool sit at
         * positions 16 to 20. ScreenData syncs the value as two 16 position halves.
         */
        protected int state;

        public Data(String id) {
            super(id);
        }

        @Override
        protected CompoundTag getData() {
            return null;
        }

        @Override
        protected void setData(CompoundTag data) {
        }

        /**
         * Written only by createAnvilResult and createSmithingResult; the result slot rejects
         * placement, so players can only take from it.
         */
        protected final ResultContainer resultSlots = new ResultContainer();
        /**
         * Each change to these three slots reaches slotsChanged, so the result is rebuilt whenever
         * an input is added, removed or shrunk, including by onAnvilTake and onSmithingTake.
         */
        protected final Container sourceSlots = new SimpleContainer(3) {
            @Override
            public void setChanged() {
                Data.this.slotsChanged(this);
            }
        };

        /**
         * The setters return the new packed state and also store it, so callers may ignore the
         * return value.
         */
        public int getCost() {
            return Utils.getValue(state, 0, 16);
        }

        public int setCost(int value) {
            return state = Utils.setValue(state, 0, 16, value);
        }

        public boolean getHasTrim() {
            return Utils.getValue(state, 16);
        }

        public int setHasTrim(boolean value) {
            return state = Utils.setValue(state, 16, value);
        }

        public boolean getHasItem() {
            return Utils.getValue(state, 17);
        }

        public int setHasItem(boolean value) {
            return state = Utils.setValue(state, 17, value);
        }

        public boolean getHasBook() {
            return Utils.getValue(state, 18);
        }

        public int setHasBook(boolean value) {
            return state = Utils.setValue(state, 18, value);
        }

        public boolean getHasResult() {
            return Utils.getValue(state, 19);
        }

        public int setHasResult(boolean value) {
            return state = Utils.setValue(state, 19, value);
        }

        public boolean getHasTool() {
            return Utils.getValue(state, 20);
        }

        public int setHasTool(boolean value) {
            return state = Utils.setValue(state, 20, value);
        }

        /**
         * Implemented in addSlots, where it needs the captured content, player and container to
         * choose between the anvil and smithing paths.
         */
        protected abstract void slotsChanged(Container c);
    }

    /**
     * Adds exactly five slots and returns that count. Positions are relative to x0 and y0 with a
     * one pixel inset: trim at (0,54), item at (0,18), book at (36,18), result at (36,54) and the
     * anvil slot at (0,90). The active supplier gates every slot, so the whole section can be
     * hidden at once.
     */
    public static int addSlots(BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Consumer<SectionData> sectionDataConsumer, int index, int x0, int y0, BooleanSupplier active) {
        var level = player.level();
        // The anonymous subclass captures content, player and container, so each backpack section
        // gets its own recompute logic bound to its own inventory.
        final var data = new Data(content.getId()) {
            @Override
            protected void slotsChanged(Container c) {
                // A change reported for the result container only refreshes the flags. This keeps
                // a result write from triggering another rebuild. Calls with sourceSlots, content
                // or null all clear the cost and the result and then rebuild them.
                if (c != resultSlots) {
                    setCost(0);
                    resultSlots.clearContent();
                    if (hasTool(content)) {
                        createAnvilResult(player, this, container::broadcastChanges);
                    } else {
                        createSmithingResult(player, this);
                    }
                }
                // The flags are recomputed on every call, including result-only changes, so the
                // client-side slot visibility in ScreenData always follows the current contents.
                setHasTrim(!sourceSlots.getItem(SLOT_TRIM).isEmpty());
                setHasItem(!sourceSlots.getItem(SLOT_ITEM).isEmpty());
                setHasBook(!sourceSlots.getItem(SLOT_BOOK).isEmpty());
                setHasResult(!resultSlots.getItem(0).isEmpty());
                setHasTool(!content.getItem(0).isEmpty());
            }
        };
        // Runs once before any listener is attached, so the screen opens with a result and flags
        // that match the existing content.
        data.slotsChanged(content);

        var sectionData = createScreenData(content.getId(), data);
        sectionDataConsumer.accept(sectionData);
        container.addDataSlots(sectionData);

        // Placing or removing the anvil in the section content changes the mode, so the result
        // must be rebuilt then as well.
        content.addListener(data::slotsChanged);
        // The source slots are temporary and not saved with the backpack content, so their items
        // go back to the player when the menu closes.
        container.addRemovedHandler(p -> {
            container.clearContainer(p, data.sourceSlots, 0, data.sourceSlots.getContainerSize());
        });

        // The trim slot is hidden while an anvil is present, and the anvil slot is hidden while
        // the trim slot is filled, so only one mode's inputs are shown at a time.
        container.addSlot(new BackpackSlot(data.sourceSlots, 0, 0 + x0 + 1, 54 + y0 + 1).setActive(() -> active.getAsBoolean() && !data.getHasTool()));
        container.addSlot(new BackpackSlot(data.sourceSlots, 1, 0 + x0 + 1, 18 + y0 + 1).setActive(active));
        container.addSlot(new BackpackSlot(data.sourceSlots, 2, 36 + x0 + 1, 18 + y0 + 1).setActive(active));
        // The result slot defers pickup and take handling to the mode chosen at that moment by
        // hasTool, not to the mode active when the result was built.
        container.addSlot(new BackpackSlot(data.resultSlots, 0, 36 + x0 + 1, 54 + y0 + 1) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            // In anvil mode, pickup requires a positive cost that the player can pay in levels.
            // The smithing path always allows it.
            @Override
            public boolean mayPickup(Player player) {
                if (hasTool(content)) {
                    return mayAnvilPickup(player, data);
                } else {
                    return maySmithingPickup(player, data);
                }
            }

            @Override
            public void onTake(Player player, ItemStack itemStack) {
                if (hasTool(content)) {
                    onAnvilTake(player, itemStack, content, data);
                } else {
                    onSmithingTake(player, itemStack, data);
                }
            }
        }.setActive(active));

        // Slot 0 of the backpack content holds the tool that switches modes. It accepts one anvil
        // of any damage state, and only while the trim slot is empty.
        container.addSlot(new BackpackSlot(content, 0, 0 + x0 + 1, 90 + y0 + 1) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isAnvil(stack) && data.sourceSlots.getItem(SLOT_TRIM).isEmpty();
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        }.setActive(() -> active.getAsBoolean() && !data.getHasTrim()));

        // Rename requests are handled only on the server, and only for this section's id while it
        // is active. The filtered name then passes through setAnvilItemName, which rebuilds the
        // result.
        if (!level.isClientSide()) {
            container.addMessageListener(message -> {
                if (content.getId().equals(message.id) && active.getAsBoolean() && message.action == ServerMessage.Action.NAME) {
                    setAnvilItemName(data, StringUtil.filterText(message.name));
                }
            });
        }

        // The number of slots added above, which the caller can use to advance its slot index.
        return 5;
    }

    public static boolean hasTool(Container container) {
        return isAnvil(container.getItem(0));
    }

    public static boolean isAnvil(ItemStack stack) {
        return (stack.getItem() == Items.ANVIL || stack.getItem() == Items.CHIPPED_ANVIL || stack.getItem() == Items.DAMAGED_ANVIL);
    }

    /**
     * instabuild skips the level check but not the cost > 0 check. A cost of 0 means no valid
     * anvil result, so pickup is refused.
     */
    public static boolean mayAnvilPickup(Player player, Data data) {
        return (player.getAbilities().instabuild || player.experienceLevel >= data.getCost()) && data.getCost() > 0;
    }

    /**
     * Runs after the result has been taken. It pays the cost, then clears or shrinks the inputs,
     * and each write to sourceSlots triggers a rebuild through slotsChanged.
     */
    private static void onAnvilTake(Player player, ItemStack itemStack, BackpackInventory.BackpackContent content, Data data) {
        if (!player.getAbilities().instabuild) {
            player.giveExperienceLevels(-data.getCost());
        }

        // The base item is always fully consumed, whatever its count.
        data.sourceSlots.setItem(SLOT_ITEM, ItemStack.EMPTY);

        // With material repair, only the counted repair items are used. For example, 5 ingots with
        // repairItemCountCost 3 leave 2, while 3 ingots with cost 3 empty the slot. Any other
        // combination, such as a book or a sacrificed item, clears the slot.
        if (data.repairItemCountCost > 0) {
            var itemstack = data.sourceSlots.getItem(SLOT_BOOK);
            if (!itemstack.isEmpty() && itemstack.getCount() > data.repairItemCountCost) {
                itemstack.shrink(data.repairItemCountCost);
                data.sourceSlots.setItem(SLOT_BOOK, itemstack);
            } else {
                data.sourceSlots.setItem(SLOT_BOOK, ItemStack.EMPTY);
            }
        } else {
            data.sourceSlots.setItem(SLOT_BOOK, ItemStack.EMPTY);
        }

        // Reset after the inputs change, because each setItem above has already rebuilt the result
        // and cost from the remaining inputs.
        data.setCost(0);

        var ctrlStack = content.getItem(0);
        var level = player.level();
        if (!player.getAbilities().instabuild && isAnvil(ctrlStack) && player.getRandom().nextFloat() < 0f) {
            var nextStack = ItemStack.EMPTY;

            if (ctrlStack.getItem() == Items.ANVIL) {
                nextStack = new ItemStack(Items.CHIPPED_ANVIL);
            }

            if (ctrlStack.getItem() == Items.CHIPPED_ANVIL) {
                nextStack = new ItemStack(Items.DAMAGED_ANVIL);
            }

            if (nextStack.isEmpty()) {
                content.removeItem(0, 1);
                level.levelEvent(1029, player.blockPosition(), 0);
            } else {
                content.setItem(0, nextStack);
                level.levelEvent(1030, player.blockPosition(), 0);
            }

        } else {
            level.levelEvent(1030, player.blockPosition(), 0);
        }

    }

    /**
     * Names longer than 50 characters are ignored, but the result is still rebuilt. A blank name
     * removes the custom name instead of setting an empty one.
     */
    public static void setAnvilItemName(Data data, String value) {
        if (value.length() <= 50) {
            data.itemName = value;
            var itemStack = data.resultSlots.getItem(0);
            if (!itemStack.isEmpty()) {
                if (StringUtils.isBlank(value)) {
                    itemStack.remove(DataComponents.CUSTOM_NAME);
                } else {
                    itemStack.set(DataComponents.CUSTOM_NAME, Component.literal(data.itemName));
                }
            }
        }
        // null never equals resultSlots, so this forces a full rebuild. createAnvilResult then
        // recomputes the name cost from the new itemName.
        data.slotsChanged(null);
    }

    private static void createAnvilResult(Player player, Data data, Runnable changed) {
        var source1 = data.sourceSlots.getItem(SLOT_ITEM);
        var source2 = data.sourceSlots.getItem(SLOT_BOOK);

        // an enchanted book in the item slot is treated as the second input
        if (source1.is(Items.ENCHANTED_BOOK) && !source2.is(Items.ENCHANTED_BOOK)) {
            // With reverse true, source1 is the book-slot stack and source2 is the enchanted book.
            // The compatibility check below uses the flag to let conflicting enchantments through
            // when both come from that book.
            createAnvilResult(player, data, changed, source2, source1, true);
        } else {
            createAnvilResult(player, data, changed, source1, source2, false);
        }
    }

    private static void createAnvilResult(Player player, Data data, Runnable changed, ItemStack source1, ItemStack source2,
                                          boolean reverse) {
        // The cost is set to 1 first, and each early exit resets it to 0, so mayAnvilPickup
        // refuses any input that produced no result.
        data.setCost(1);

        int extraCost = 0;
        int repairCost = 0;
        int nameCost = 0;
        if (source1.isEmpty()) {
            data.resultSlots.setItem(0, ItemStack.EMPTY);
            data.setCost(0);
        } else {
            var resultStack = source1.copy();

            ItemEnchantments.Mutable map = new ItemEnchantments.Mutable(EnchantmentHelper.getEnchantmentsForCrafting(resultStack));
            // The base cost is the sum of both inputs' stored REPAIR_COST. For example, 3 and 1
            // give 4 before any work cost is added.
            repairCost += (source1.getOrDefault(DataComponents.REPAIR_COST, 0) + (source2.isEmpty() ? 0 : source2.getOrDefault(DataComponents.REPAIR_COST, 0)));

            data.repairItemCountCost = 0;
            boolean storedEnchants = false;

            if (!source2.isEmpty()) {
                storedEnchants = source2.has(DataComponents.STORED_ENCHANTMENTS);

                // Material repair: each consumed unit restores up to a quarter of max durability.
                // With max 1000, damage 600 and 3 units, damage goes 600, 350, 100, 0. That uses 3
                // units and adds 3 to extraCost.
                if (resultStack.isDamageableItem() && resultStack.isValidRepairItem(source2)) {
                    // Zero when the item is undamaged, which exits with no result and cost 0.
                    int repairAmount = Math.min(resultStack.getDamageValue(), resultStack.getMaxDamage() / 4);
                    if (repairAmount <= 0) {
                        data.resultSlots.setItem(0, ItemStack.EMPTY);
                        data.setCost(0);
                        return;
                    }

                    int repairCount = 0;
                    // Stops when the item is fully repaired or the stack runs out, so repairCount
                    // never exceeds the material count.
                    while (repairAmount > 0 && repairCount < source2.getCount()) {
                        int newDamageValue = resultStack.getDamageValue() - repairAmount;
                        resultStack.setDamageValue(newDamageValue);
                        extraCost++;
                        repairAmount = Math.min(resultStack.getDamageValue(), resultStack.getMaxDamage() / 4);
                        repairCount++;
                    }
                    data.repairItemCountCost = repairCount;

                } else {
                    // Without stored enchantments, the second input must be the same item type and
                    // damageable, such as two swords. Anything else yields no result.
                    if (!storedEnchants && (!resultStack.is(source2.getItem()) || !resultStack.isDamageableItem())) {
                        data.resultSlots.setItem(0, ItemStack.EMPTY);
                        data.setCost(0);
                        return;
                    }

                    // Combining two damaged copies adds a 12 percent bonus. For example, max 1000
                    // with remaining 400 and 500 gives 400 + 500 + 120 = 1020, so newDamage is
                    // -20, clamped to 0, and adds 2 to the cost.
                    if (resultStack.isDamageableItem() && !storedEnchants) {
                        int remainingSource = source1.getMaxDamage() - source1.getDamageValue();
                        int remainingBook = source2.getMaxDamage() - source2.getDamageValue();

                        int bonusDamage = remainingBook + resultStack.getMaxDamage() * 12 / 100;
                        int totalDurability = remainingSource + bonusDamage;
                        int newDamage = resultStack.getMaxDamage() - totalDurability;
                        if (newDamage < 0) {
                            newDamage = 0;
                        }

                        if (newDamage < resultStack.getDamageValue()) {
                            resultStack.setDamageValue(newDamage);
                            extraCost += 2;
                        }
                    }

                    var sourceEnchantments = EnchantmentHelper.getEnchantmentsForCrafting(source2);

                    boolean anyApplied = false;
                    boolean anyRejected = false;
                    // A snapshot of the base item's enchantments, so conflicts that were already
                    // on the item together do not block or charge again.
                    var originalEnchantments = new HashSet<>(map.keySet());

                    for (var sourceEnchantment : sourceEnchantments.keySet()) {
                        if (sourceEnchantment != null) {
                            int currentLevel = map.getLevel(sourceEnchantment);
                            int newLevel = sourceEnchantments.getLevel(sourceEnchantment);
                            // Equal levels merge one higher; otherwise the higher level wins. For
                            // example, 2 and 2 give 3, 3 and 1 give 3, and an absent 0 and 2 give
                            // 2.
                            newLevel = (currentLevel == newLevel) ? newLevel + 1 : Math.max(newLevel, currentLevel);

                            var enchantmentType = sourceEnchantment.value();
                            boolean canApply = enchantmentType.canEnchant(source1);

                            // Creative players and enchanted-book bases accept any enchantment,
                            // but the conflict loop below can still reject it.
                            if (player.getAbilities().instabuild || source1.is(Items.ENCHANTED_BOOK)) {
                                canApply = true;
                            }

                            // Each conflicting enchantment already on the result rejects this one
                            // and adds 1 to extraCost, even though the rejected enchantment is
                            // skipped.
                            for (var resultEnchantment : map.keySet()) {
                                if (!resultEnchantment.equals(sourceEnchantment) && !Enchantment.areCompatible(sourceEnchantment, resultEnchantment)
                                        && !(originalEnchantments.contains(resultEnchantment) && originalEnchantments.contains(sourceEnchantment))) {
                                    // In reverse mode, a conflict between two enchantments that
                                    // both come from the source book is tolerated.
                                    if (!reverse || !sourceEnchantments.keySet().contains(resultEnchantment) || !sourceEnchantments.keySet().contains(sourceEnchantment)) {
                                        canApply = false;
                                        extraCost++;
                                    }
                                }
                            }

                            if (!canApply) {
                                anyRejected = true;
                                continue;
                            }

                            anyApplied = true;
                            // Enchantments with max level 1 stay at 1. All others are capped at
                            // 99.
                            if (newLevel > getMaxLevel(enchantmentType)) {
                                newLevel = getMaxLevel(enchantmentType);
                            }

                            map.set(sourceEnchantment, newLevel);
                            int anvilCost = enchantmentType.getAnvilCost();
                            // Book-stored enchantments cost half, with a minimum of 1. For
                            // example, anvil cost 4 at level 3 adds 6 instead of 12.
                            if (storedEnchants) {
                                anvilCost = Math.max(1, anvilCost / 2);
                            }

                            extraCost += anvilCost * newLevel;
                            // A stacked base item forces the cost to MAX_REPAIR_COST, which blocks
                            // the result for non-creative players.
                            if (source1.getCount() > 1) {
                                extraCost = MAX_REPAIR_COST;
                            }
                        }
                    }

                    // No result only when every enchantment was rejected. A mix of applied and
                    // rejected still produces a result.
                    if (anyRejected && !anyApplied) {
                        data.resultSlots.setItem(0, ItemStack.EMPTY);
                        data.setCost(0);
                        return;
                    }
                }
            }

            // A blank requested name strips an existing custom name and costs 1. A blank name on
            // an unnamed item costs nothing.
            if (StringUtils.isBlank(data.itemName)) {
                if (source1.has(DataComponents.CUSTOM_NAME)) {
                    nameCost = 1;
                    extraCost += nameCost;
                    resultStack.remove(DataComponents.CUSTOM_NAME);
                }
            } else if (!data.itemName.equals(source1.getHoverName().getString())) {
                nameCost = 1;
                extraCost += nameCost;
                resultStack.set(DataComponents.CUSTOM_NAME, Component.literal(data.itemName));
            }

            data.setCost(repairCost + extraCost);

            // Enchantments and repair cost alone do not make a result. Some work (repair, combine,
            // enchant or rename) must add to extraCost.
            if (extraCost <= 0) {
                resultStack = ItemStack.EMPTY;
            }

            // A pure rename never reaches the block threshold. For example, a base cost of 20000
            // plus a name cost of 1 is lowered to 16383.
            if (nameCost == extraCost && nameCost > 0 && data.getCost() >= MAX_REPAIR_COST) {
                data.setCost(MAX_REPAIR_COST - 1);
            }

            // Creative players still get results at or above the threshold.
            if (data.getCost() >= MAX_REPAIR_COST && !player.getAbilities().instabuild) {
                resultStack = ItemStack.EMPTY;
            }

            if (!resultStack.isEmpty()) {
                int nextRepairCost = resultStack.getOrDefault(DataComponents.REPAIR_COST, 0);
                // The result keeps the higher REPAIR_COST of its two inputs before any increase.
                if (!source2.isEmpty() && nextRepairCost < source2.getOrDefault(DataComponents.REPAIR_COST, 0)) {
                    nextRepairCost = source2.getOrDefault(DataComponents.REPAIR_COST, 0);
                }

                // A pure rename does not raise the future repair cost; any other work doubles it
                // and adds one.
                if (nameCost != extraCost || nameCost == 0) {
                    nextRepairCost = calculateIncreasedRepairCost(nextRepairCost);
                }

                resultStack.set(DataComponents.REPAIR_COST, nextRepairCost);
                EnchantmentHelper.setEnchantments(resultStack, map.toImmutable());
            }

            data.resultSlots.setItem(0, resultStack);
            changed.run();
        }
    }

    /**
     * Returns a level cap for merging, not the enchantment's own maximum, except for single-level
     * enchantments.
     */
    private static int getMaxLevel(Enchantment enchantment) {
        return enchantment.getMaxLevel() == 1 ? 1 : MAX_LEVEL - 1;
    }

    /**
     * Each chargeable anvil use doubles the cost plus one: 0 becomes 1, 1 becomes 3, and 3 becomes
     * 7.
     */
    public static int calculateIncreasedRepairCost(int repairCost) {
        return repairCost * 2 + 1;
    }


    public static boolean maySmithingPickup(Player player, Data data) {
        return true;
    }

    /**
     * Awards the recipe using the inputs still in the slots, then consumes exactly one item from
     * each of the three slots.
     */
    private static void onSmithingTake(Player player, ItemStack itemStack, Data data) {
        var level = player.level();
        itemStack.onCraftedBy(player, itemStack.getCount());
        data.resultSlots.awardUsedRecipes(player, getRelevantItems(data));

        // Each shrink writes back through setItem, so the result is rebuilt from the reduced
        // inputs after each step.
        shrinkStackInSlot(SLOT_TRIM, data.sourceSlots);
        shrinkStackInSlot(SLOT_ITEM, data.sourceSlots);
        shrinkStackInSlot(SLOT_BOOK, data.sourceSlots);

        level.levelEvent(1044, player.blockPosition(), 0);
    }

    private static List<ItemStack> getRelevantItems(Data data) {
        return List.of(data.sourceSlots.getItem(SLOT_TRIM), data.sourceSlots.getItem(SLOT_ITEM), data.sourceSlots.getItem(SLOT_BOOK));
    }

    private static void shrinkStackInSlot(int slotId, Container c) {
        var itemStack = c.getItem(slotId);
        itemStack.shrink(1);
        c.setItem(slotId, itemStack);
    }

    /**
     * The three slots map to the template, base and addition inputs in that order.
     */
    private static void createSmithingResult(Player player, Data data) {
        var level = player.level();
        var recipeInput = new SmithingRecipeInput(data.sourceSlots.getItem(SLOT_TRIM), data.sourceSlots.getItem(SLOT_ITEM), data.sourceSlots.getItem(SLOT_BOOK));
        // Recipe lookup needs a ServerLevel. On the client the Optional is empty, so the local
        // result slot is cleared.
        Optional<RecipeHolder<SmithingRecipe>> recipeHolderOptional = level instanceof ServerLevel serverlevel ? serverlevel.recipeAccess().getRecipeFor(RecipeType.SMITHING, recipeInput, serverlevel) : Optional.empty();

        recipeHolderOptional.ifPresentOrElse(holder -> {
            var itemstack = holder.value().assemble(recipeInput);
            data.resultSlots.setRecipeUsed(holder);
            data.resultSlots.setItem(0, itemstack);
        }, () -> {
            data.resultSlots.setRecipeUsed(null);
            data.resultSlots.setItem(0, ItemStack.EMPTY);
        });
    }

    private static SectionData createScreenData(String id, Data data) {
        return new ScreenData(id, data);
    }

    /**
     * Exposes the packed state to the container data sync as two values: id 0 is the cost, and id
     * 1 is the five flags shifted down to positions 0 to 4.
     */
    public static class ScreenData extends SectionDataDefault<Data> {

        public ScreenData(String id, Data data) {
            super(id, data);
        }

        /**
         * Unknown ids read 0 and are ignored on write, matching the count of 2.
         */
        public int get(int id) {
            return switch (id) {
                case 0 -> Utils.getValue(data.state, 0, 16);
                case 1 -> Utils.getValue(data.state, 16, 16);
                default -> 0;
            };
        }

        public void set(int id, int value) {
            switch (id) {
                case 0 -> data.state = Utils.setValue(data.state, 0, 16, value);
                case 1 -> data.state = Utils.setValue(data.state, 16, 16, value);
            }
        }

        public int getCount() {
            return 2;
        }
    }

}
