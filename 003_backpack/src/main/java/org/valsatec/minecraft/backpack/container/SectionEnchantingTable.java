package org.valsatec.minecraft.backpack.container;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;

import org.valsatec.minecraft.backpack.network.PacketHandler;

/**
 * Backpack section acting as an enchanting table: slot 0 holds the table item, slot 1 the power
 * blocks, SLOT_ITEM the target and SLOT_FUEL the fuel.
 */
public class SectionEnchantingTable {
    public static final int SLOT_ITEM  = 2;
    public static final int SLOT_FUEL = 3;

    /**
     * Adds four slots, ten data slots and a server-side click listener, and returns the slot
     * count, 4.
     */
    public static int addSlots(BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Consumer<SectionData> sectionDataConsumer, int index, int x0, int y0, BooleanSupplier active) {
        final Level level = player.m_9236_();
        final Data data = new Data(content.getId());

        SectionData sectionData = createScreenData(content.getId(), data);
        sectionDataConsumer.accept(sectionData);
        container.m_38884_(sectionData);

        // Offers are recomputed on every content change; the container is told about the new data
        // only on the server.
        content.m_19164_(c -> slotsChanged(player, content, data, container::m_38946_));
        // Closing the menu hands the item and fuel back to the player; table and power blocks stay
        // in the backpack.
        container.addRemovedHandler(p -> container.clearContainer(p, content, SLOT_ITEM, SLOT_FUEL));

        container.m_38897_(new BackpackSlot(content, SLOT_ITEM, 0 + x0 + 1, 54 + y0 + 1) {
            @Override public boolean m_5857_(ItemStack stack) { return true; }
            // One item only, as in a vanilla enchanting table.
            @Override public int m_6641_() { return 1; }
        }.setActive(active));
        container.m_38897_(new BackpackSlot(content, SLOT_FUEL, 18 + x0 + 1, 54 + y0 + 1) {
            @Override public boolean m_5857_(ItemStack stack) { return stack.m_204117_(Tags.Items.ENCHANTING_FUELS); }
        }.setActive(active));

        container.m_38897_(new BackpackSlot(content, 0, 0 + x0 + 1, 90 + y0 + 1) {
            @Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(Items.f_42100_); }
        }.setActive(active));

        container.m_38897_(new BackpackSlot(content, 1, 36 + x0 + 1, 90 + y0 + 1) {
            @Override public boolean m_5857_(ItemStack itemStack) {
                // Only blocks that add enchanting power are accepted
                if (itemStack.m_41720_() instanceof BlockItem blockItem) {
                    // Bonus is read at the origin position, so position-dependent blocks are
                    // judged as if placed there.
                    return blockItem.m_40614_().getEnchantPowerBonus(blockItem.m_40614_().m_49966_(), level, BlockPos.f_121853_) > 0;
                }
                return false;
            }
        }.setActive(active));

        // Costs, seed and both clue arrays are synced to the client through data slots; goldCount
        // is not registered here.
        container.m_38895_(DataSlot.m_39406_(data.costs, 0));
        container.m_38895_(DataSlot.m_39406_(data.costs, 1));
        container.m_38895_(DataSlot.m_39406_(data.costs, 2));
        // Seed starts as the player's own enchantment seed, so offers match that player's vanilla
        // table.
        container.m_38895_(data.enchantmentSeed).m_6422_(player.m_36322_());
        container.m_38895_(DataSlot.m_39406_(data.enchantClue, 0));
        container.m_38895_(DataSlot.m_39406_(data.enchantClue, 1));
        container.m_38895_(DataSlot.m_39406_(data.enchantClue, 2));
        container.m_38895_(DataSlot.m_39406_(data.levelClue, 0));
        container.m_38895_(DataSlot.m_39406_(data.levelClue, 1));
        container.m_38895_(DataSlot.m_39406_(data.levelClue, 2));

        // Clicks are handled only on the server and only while this section is active; flags
        // carries the row index 0 to 2.
        if (player instanceof ServerPlayer) {
            container.addMessageListener(message -> {
                if (content.getId().equals(message.id) && active.getAsBoolean()) {
                    if (message.action == PacketHandler.Message.Action.CLICK) {
                        clickMenuButton(player, content, message.flags, data);
                    }
                }
            });
        }
        return 4;
    }

    private static void slotsChanged(Player player, BackpackInventory.BackpackContent content, Data data, Runnable changed) {
        ItemStack tableItem = content.m_8020_(0);
        ItemStack booksItem = content.m_8020_(1);
        ItemStack itemStack = content.m_8020_(SLOT_ITEM);
        ItemStack fuelStack = content.m_8020_(SLOT_FUEL);
        // Fuel count is kept for client-side affordability checks.
        data.goldCount.m_6422_(fuelStack.m_41619_() ? 0 : fuelStack.m_41613_());
        // Offers exist only with a table present and an enchantable item; otherwise every row is
        // reset.
        if (!tableItem.m_41619_() && !itemStack.m_41619_() && itemStack.m_41792_()) {
            if (player instanceof ServerPlayer) {
                // Reseeding from the stored seed makes the same inputs always give the same
                // offers.
                data.random.m_188584_((long) data.enchantmentSeed.m_6501_());

                for (int n = 0; n < 3; ++n) {
                    // The power block count in slot 1 plays the role of bookshelves.
                    data.costs[n] = EnchantmentHelper.m_220287_(data.random, n, booksItem.m_41613_(), itemStack);
                    data.enchantClue[n] = -1;
                    data.levelClue[n] = -1;
                    // Row n needs a cost of at least n+1, e.g. a cost of 2 in row 2 (needing 3)
                    // becomes 0 and the row is disabled.
                    if (data.costs[n] < n + 1) {
                        data.costs[n] = 0;
                    }
                }

                for (int n = 0; n < 3; ++n) {
                    if (data.costs[n] > 0) {
                        List<EnchantmentInstance> list = getEnchantmentList(itemStack, n, data.costs[n], data);
                        if (!list.isEmpty()) {
                            EnchantmentInstance enchantmentInstance = list.get(data.random.m_188503_(list.size()));
                            data.enchantClue[n] = BuiltInRegistries.f_256876_.m_7447_(enchantmentInstance.f_44947_);
                            data.levelClue[n] = enchantmentInstance.f_44948_;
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

    public static boolean clickMenuButton(Player player, Container container, int button, Data data) {
        // Rejects any row index outside 0 to 2 coming from the network.
        if (button < 0 || button >= data.costs.length) {
            return false;
        }
        ItemStack enchantItem = container.m_8020_(SLOT_ITEM);
        ItemStack fuelStack = container.m_8020_(SLOT_FUEL);
        // Row 0 costs 1 fuel and 1 level, row 2 costs 3 of each; the cost value is only the level
        // threshold.
        int requiredCount = button + 1;

        // Creative players skip the fuel check.
        if ((fuelStack.m_41619_() || fuelStack.m_41613_() < requiredCount) && !player.m_150110_().f_35937_) {
            return false;
        } else if (data.costs[button] <= 0 || enchantItem.m_41619_()) {
            return false;
        } else {
            ItemStack resultStack = enchantItem;
            if ((player.f_36078_ >= requiredCount && player.f_36078_ >= data.costs[button]) || player.m_150110_().f_35937_) {
                // Same seed plus row index as when offers were made, so the granted enchantments
                // equal the advertised clue.
                List<EnchantmentInstance> list = getEnchantmentList(enchantItem, button, data.costs[button], data);
                if (!list.isEmpty()) {
                    // Charges requiredCount levels, not the full cost.
                    player.m_7408_(enchantItem, requiredCount);
                    boolean isBook = enchantItem.m_150930_(Items.f_42517_);
                    if (isBook) {
                        // A plain book turns into an enchanted book, keeping its tag, and replaces
                        // the item slot.
                        resultStack = new ItemStack(Items.f_42690_);
                        CompoundTag tag = enchantItem.m_41783_();
                        if (tag != null) {
                            resultStack.m_41751_(tag.m_6426_());
                        }
                        container.m_6836_(SLOT_ITEM, resultStack);
                    }

                    for (int j = 0; j < list.size(); ++j) {
                        EnchantmentInstance enchantmentInstance = list.get(j);
                        if (isBook) {
                            EnchantedBookItem.m_41153_(resultStack, enchantmentInstance);
                        } else {
                            resultStack.m_41663_(enchantmentInstance.f_44947_, enchantmentInstance.f_44948_);
                        }
                    }

                    if (!player.m_150110_().f_35937_) {
                        fuelStack.m_41774_(requiredCount);
                        if (fuelStack.m_41619_()) {
                            container.m_6836_(SLOT_FUEL, ItemStack.f_41583_);
                        }
                    }

                    player.m_36220_(Stats.f_12964_);
                    if (player instanceof ServerPlayer) {
                        CriteriaTriggers.f_10575_.m_27668_((ServerPlayer) player, resultStack, requiredCount);
                    }

                    container.m_6596_();
                    // A new seed after each enchant rerolls all offers.
                    data.enchantmentSeed.m_6422_(player.m_36322_());
                    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, player.m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
                }

                // True once level checks pass, even when the list was empty and nothing changed.
                return true;
            } else {
                return false;
            }
        }
    }

    private static List<EnchantmentInstance> getEnchantmentList(ItemStack itemStack, int index, int cost, Data data) {
        // Seed plus row keeps each row's roll independent and repeatable.
        data.random.m_188584_((long) (data.enchantmentSeed.m_6501_() + index));
        List<EnchantmentInstance> list = EnchantmentHelper.m_220297_(data.random, itemStack, cost, false);
        // Books lose one random enchantment when several were rolled.
        if (itemStack.m_150930_(Items.f_42517_) && list.size() > 1) {
            list.remove(data.random.m_188503_(list.size()));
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

        public final RandomSource random = RandomSource.m_216327_();
        public final DataSlot enchantmentSeed = DataSlot.m_39401_();
        public final DataSlot goldCount = DataSlot.m_39401_();

        public final int[] costs = new int[3];
        public final int[] enchantClue = new int[]{-1, -1, -1};
        public final int[] levelClue = new int[]{-1, -1, -1};

        /**
         * The data lives only in memory and is never saved to or loaded from NBT.
         */
        @Override protected CompoundTag getData() { throw new UnsupportedOperationException(); }
        @Override protected void setData(CompoundTag data) { throw new UnsupportedOperationException(); }
    }

    // Data slot container

    public static class ScreenData extends SectionDataDefault<Data> {
        public ScreenData(String id, Data data) { super(id, data); }

        // NO-OP:

        @Override public int m_6413_(int id) { return 0; }
        @Override public void m_8050_(int id, int value) { }
        @Override public int m_6499_() { return 0; }
    }
}
