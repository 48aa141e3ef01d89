/*
 * Adds an enchanting-table section to a backpack container. addSlots registers four slots, ten
 * synced data slots and the listeners. slotsChanged recomputes three offered costs and clues on
 * the server whenever the backpack content changes. clickMenuButton applies the chosen offer when
 * a CLICK message for this section arrives. Content slot 0 holds the table, slot 1 the power
 * blocks whose count feeds the costs, slot 2 the item and slot 3 the fuel. One Data object per
 * section holds the random source, the seed and the offer arrays used by both paths, and the
 * random source is reseeded before each use so a click rebuilds the same list that was previewed.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.ItemTags;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.network.ServerMessage;

public class SectionEnchantingTable {
    public static final int SLOT_ITEM  = 2;
    public static final int SLOT_FUEL = 3;

    /**
     * Returns 4, the number of slots added. Slot positions are x0/y0 offsets plus one pixel, and
     * index is not read here. The active supplier sets slot activity and also gates message
     * handling.
     */
    public static int addSlots(BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Consumer<SectionData> sectionDataConsumer, int index, int x0, int y0, BooleanSupplier active) {
        final Level level = player.level();
        final Data data = new Data(content.getId());

        SectionData sectionData = createScreenData(content.getId(), data);
        sectionDataConsumer.accept(sectionData);
        container.addDataSlots(sectionData);

        // Any content change recomputes the offers, and broadcastChanges then pushes the updated
        // data slots to the client.
        content.addListener(c -> slotsChanged(player, content, data, container::broadcastChanges));
        // On removal, clearContainer is given the range SLOT_ITEM to SLOT_FUEL + 1, that is slots
        // 2 and 3. The table and the power blocks in slots 0 and 1 are outside that range.
        container.addRemovedHandler(p -> container.clearContainer(p, content, SLOT_ITEM, SLOT_FUEL + 1));

        container.addSlot(new BackpackSlot(content, SLOT_ITEM, 0 + x0 + 1, 54 + y0 + 1) {
            @Override public boolean mayPlace(ItemStack stack) { return true; }
            // A limit of one item matches the single stack that is enchanted per click.
            @Override public int getMaxStackSize() { return 1; }
        }.setActive(active));
        container.addSlot(new BackpackSlot(content, SLOT_FUEL, 18 + x0 + 1, 54 + y0 + 1) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(ItemTags.ENCHANTING_FUELS); }
        }.setActive(active));

        // slotsChanged offers nothing while this table slot is empty.
        container.addSlot(new BackpackSlot(content, 0, 0 + x0 + 1, 90 + y0 + 1) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(Items.ENCHANTING_TABLE); }
        }.setActive(active));

        container.addSlot(new BackpackSlot(content, 1, 36 + x0 + 1, 90 + y0 + 1) {
            @Override public boolean mayPlace(ItemStack itemStack) {
                // Only blocks that add enchanting power are accepted
                if (itemStack.getItem() instanceof BlockItem blockItem) {
                    // The block is not placed anywhere, so its power bonus is read from its
                    // default state at BlockPos.ZERO.
                    return blockItem.getBlock().getEnchantPowerBonus(blockItem.getBlock().defaultBlockState(), level, BlockPos.ZERO) > 0;
                }
                return false;
            }
        }.setActive(active));

        // Costs, seed and clues are registered in this fixed order, and each slot is bound to one
        // index of the Data arrays. Writes made by slotsChanged therefore reach the client on the
        // next broadcast.
        container.addDataSlot(DataSlot.forContainer(data.costs, 0));
        container.addDataSlot(DataSlot.forContainer(data.costs, 1));
        container.addDataSlot(DataSlot.forContainer(data.costs, 2));
        // The seed starts as the player's enchantment seed and is replaced after each successful
        // enchant.
        container.addDataSlot(data.enchantmentSeed).set(player.getEnchantmentSeed());
        container.addDataSlot(DataSlot.forContainer(data.enchantClue, 0));
        container.addDataSlot(DataSlot.forContainer(data.enchantClue, 1));
        container.addDataSlot(DataSlot.forContainer(data.enchantClue, 2));
        container.addDataSlot(DataSlot.forContainer(data.levelClue, 0));
        container.addDataSlot(DataSlot.forContainer(data.levelClue, 1));
        container.addDataSlot(DataSlot.forContainer(data.levelClue, 2));

        // Clicks are handled only on the server. The message id must match this section and the
        // section must be active, and message.flags carries the offer row.
        if (player instanceof ServerPlayer) {
            container.addMessageListener(message -> {
                if (content.getId().equals(message.id) && active.getAsBoolean()) {
                    if (message.action == ServerMessage.Action.CLICK) {
                        clickMenuButton(player, content, message.flags, data);
                    }
                }
            });
        }
        return 4;
    }

    /**
     * Recomputes the three offers from the current content. Because the random source is reseeded
     * from enchantmentSeed first, the same seed, item and power-block count give the same costs on
     * every call.
     */
    private static void slotsChanged(Player player, BackpackInventory.BackpackContent content, Data data, Runnable changed) {
        ItemStack tableItem = content.getItem(0);
        ItemStack booksItem = content.getItem(1);
        ItemStack itemStack = content.getItem(SLOT_ITEM);
        ItemStack fuelStack = content.getItem(SLOT_FUEL);
        // The fuel count is updated on every call, even when no offer can be made.
        data.goldCount.set(fuelStack.isEmpty() ? 0 : fuelStack.getCount());
        // Offers need a table and an enchantable item, and otherwise all rows are cleared. On a
        // client player the enchantable branch leaves the arrays as they are, so the synced values
        // stay.
        if (!tableItem.isEmpty() && !itemStack.isEmpty() && itemStack.isEnchantable()) {
            if (player instanceof ServerPlayer) {
                data.random.setSeed((long) data.enchantmentSeed.get());

                for (int n = 0; n < 3; ++n) {
                    // The number of power blocks stacked in slot 1 serves as the shelf count. Row
                    // n needs a cost of at least n + 1: a computed cost of 1 for row 2 becomes 0,
                    // which disables that row.
                    data.costs[n] = EnchantmentHelper.getEnchantmentCost(data.random, n, booksItem.getCount(), itemStack);
                    data.enchantClue[n] = -1;
                    data.levelClue[n] = -1;
                    if (data.costs[n] < n + 1) {
                        data.costs[n] = 0;
                    }
                }

                // Each usable row's clue is one random pick from the list that clickMenuButton
                // would apply, because getEnchantmentList reseeds with seed + n.
                for (int n = 0; n < 3; ++n) {
                    if (data.costs[n] > 0) {
                        List<EnchantmentInstance> list = getEnchantmentList(player.level(), itemStack, n, data.costs[n], data);
                        if (!list.isEmpty()) {
                            EnchantmentInstance enchantmentInstance = list.get(data.random.nextInt(list.size()));
                            // The clue is the enchantment's numeric registry id. It stays -1 when
                            // the list is empty, and the UI shows that case as limited
                            // enchantability.
                            data.enchantClue[n] = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getId(enchantmentInstance.enchantment().value());
                            data.levelClue[n] = enchantmentInstance.level();
                        }
                    }
                }

                changed.run();
            }
        } else {
            for (int n = 0; n < 3; ++n) {
                data.costs[n] = 0;
                data.enchantClue[n] = -1;
                data.levelClue[n] = -1;
            }
        }
    }

    /**
     * Applies offer row button (0–2) to the item in SLOT_ITEM and returns whether the click was
     * accepted. Row n needs n + 1 fuel and an experience level of at least both n + 1 and
     * costs[n], and all of this is waived under instabuild. For example, button 2 with cost 30
     * needs 3 fuel and level 30, and onEnchantmentPerformed is charged 3.
     */
    public static boolean clickMenuButton(Player player, Container container, int button, Data data) {
        if (button < 0 || button >= data.costs.length) {
            return false;
        }
        ItemStack enchantItem = container.getItem(SLOT_ITEM);
        ItemStack fuelStack = container.getItem(SLOT_FUEL);
        int requiredCount = button + 1;

        if ((fuelStack.isEmpty() || fuelStack.getCount() < requiredCount) && !player.getAbilities().instabuild) {
            return false;
        } else if (data.costs[button] <= 0 || enchantItem.isEmpty()) {
            return false;
        } else {
            // A non-book item is enchanted in place, on the stack that is already in the slot.
            ItemStack resultStack = enchantItem;
            if ((player.experienceLevel >= requiredCount && player.experienceLevel >= data.costs[button]) || player.getAbilities().instabuild) {
                List<EnchantmentInstance> list = getEnchantmentList(player.level(), enchantItem, button, data.costs[button], data);
                // An empty list still returns true, with nothing charged.
                if (!list.isEmpty()) {
                    player.onEnchantmentPerformed(enchantItem, requiredCount);
                    boolean isBook = enchantItem.is(Items.BOOK);
                    if (isBook) {
                        // A book is swapped for an enchanted-book copy stored back in SLOT_ITEM,
                        // so the enchantments land on that new stack.
                        resultStack = enchantItem.transmuteCopy(Items.ENCHANTED_BOOK);
                        container.setItem(SLOT_ITEM, resultStack);
                    }

                    for (int j = 0; j < list.size(); ++j) {
                        EnchantmentInstance enchantmentInstance = list.get(j);
                        resultStack.enchant(enchantmentInstance.enchantment(), enchantmentInstance.level());
                    }

                    if (!player.getAbilities().instabuild) {
                        fuelStack.shrink(requiredCount);
                        if (fuelStack.isEmpty()) {
                            container.setItem(SLOT_FUEL, ItemStack.EMPTY);
                        }
                    }

                    player.awardStat(Stats.ENCHANT_ITEM);
                    if (player instanceof ServerPlayer) {
                        CriteriaTriggers.ENCHANTED_ITEM.trigger((ServerPlayer) player, resultStack, requiredCount);
                    }

                    container.setChanged();
                    // The fresh seed makes the next recomputation produce new costs and clues.
                    data.enchantmentSeed.set(player.getEnchantmentSeed());
                    // The pitch is randomised between 0.9 and 1.0.
                    player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F, player.level().random.nextFloat() * 0.1F + 0.9F);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reseeds with seed + index so a row yields the same list in both slotsChanged and
     * clickMenuButton. Every registered enchantment is a candidate. For a book with more than one
     * result, one random entry is dropped.
     */
    private static List<EnchantmentInstance> getEnchantmentList(Level level, ItemStack itemStack, int index, int cost, Data data) {
        data.random.setSeed((long) (data.enchantmentSeed.get() + index));
        List<EnchantmentInstance> list = EnchantmentHelper.selectEnchantment(data.random, itemStack, cost, level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements().map(h -> (Holder<Enchantment>) h));
        if (itemStack.is(Items.BOOK) && list.size() > 1) {
            list.remove(data.random.nextInt(list.size()));
        }

        return list;
    }

    // Data

    public static SectionData createScreenData(String id, Data data) {
        return new ScreenData(id, data);
    }

    // Data container

    public static class Data extends BackpackInventory.BackpackContentData {
        public Data(String id) { super(id); }

        /**
         * Callers reseed this before each use, so its state between calls does not matter.
         */
        public final RandomSource random = RandomSource.create();
        public final DataSlot enchantmentSeed = DataSlot.standalone();
        public final DataSlot goldCount = DataSlot.standalone();

        /**
         * Index n is offer row n. A cost of 0 disables the row, and a clue of -1 means no
         * enchantment is known.
         */
        public final int[] costs = new int[3];
        public final int[] enchantClue = new int[]{-1, -1, -1};
        public final int[] levelClue = new int[]{-1, -1, -1};

        /**
         * Both methods throw, so this state cannot be saved or loaded through the content data
         * API.
         */
        @Override protected CompoundTag getData() { throw new UnsupportedOperationException(); }
        @Override protected void setData(CompoundTag data) { throw new UnsupportedOperationException(); }
    }

    // Data slot container

    public static class ScreenData extends SectionDataDefault<Data> {
        /**
         * get, set and getCount report nothing, with a count of 0. Syncing instead goes through
         * the data slots registered in addSlots.
         */
        public ScreenData(String id, Data data) { super(id, data); }

        // NO-OP:

        @Override public int get(int id) { return 0; }
        @Override public void set(int id, int value) { }
        @Override public int getCount() { return 0; }
    }
}
