// Stand-in for Forge's experience events.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class PlayerXpEvent extends Event {
    private final Player player;

    protected PlayerXpEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class XpChange extends PlayerXpEvent {
        private int amount;

        public XpChange(Player player, int amount) {
            super(player);
            this.amount = amount;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
