// Stand-in for Forge's PlayerXpEvent.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.eventbus.api.Event;

public class PlayerXpEvent extends Event {
    private final PlayerEntity player;

    public PlayerXpEvent(PlayerEntity player) {
        this.player = player;
    }

    public PlayerEntity getPlayer() {
        return player;
    }

    public static class XpChange extends PlayerXpEvent {
        private int amount;

        public XpChange(PlayerEntity player, int amount) {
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
