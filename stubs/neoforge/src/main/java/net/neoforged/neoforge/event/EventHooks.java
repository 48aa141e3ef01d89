// Stand-in for NeoForge's EventHooks: the members this project calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Where the game posts NeoForge's events. */
public final class EventHooks {
    private EventHooks() {
    }

    /** Posts the brew attempt; true when a listener cancelled it. */
    public static boolean onPotionAttemptBrew(NonNullList<ItemStack> stacks) {
        // Listeners get the live stack list here, whereas NeoForge hands the Pre event copies of
        // the stacks.
        return NeoForge.EVENT_BUS.post(new PotionBrewEvent.Pre(stacks)).isCanceled();
    }

    public static void onPotionBrewed(NonNullList<ItemStack> stacks) {
        NeoForge.EVENT_BUS.post(new PotionBrewEvent.Post(stacks));
    }

    public static void firePlayerSmeltedEvent(Player player, ItemStack smelted, int amount) {
        NeoForge.EVENT_BUS.post(new PlayerSmeltedEvent(player, smelted, amount));
    }

    /** Fired before and after potions are brewed. */
    public abstract static class PotionBrewEvent extends Event {
        private final NonNullList<ItemStack> stacks;

        protected PotionBrewEvent(NonNullList<ItemStack> stacks) {
            this.stacks = stacks;
        }

        public NonNullList<ItemStack> getStacks() {
            return stacks;
        }

        public static class Pre extends PotionBrewEvent implements ICancellableEvent {
            public Pre(NonNullList<ItemStack> stacks) {
                super(stacks);
            }
        }

        public static class Post extends PotionBrewEvent {
            public Post(NonNullList<ItemStack> stacks) {
                super(stacks);
            }
        }
    }

    /** Fired when a player takes smelted items out of a furnace. */
    public static class PlayerSmeltedEvent extends Event {
        private final Player player;
        private final ItemStack smelted;
        private final int amount;

        public PlayerSmeltedEvent(Player player, ItemStack smelted, int amount) {
            this.player = player;
            this.smelted = smelted;
            this.amount = amount;
        }

        public Player getEntity() {
            return player;
        }

        public ItemStack getSmelting() {
            return smelted;
        }

        public int getAmount() {
            return amount;
        }
    }
}
