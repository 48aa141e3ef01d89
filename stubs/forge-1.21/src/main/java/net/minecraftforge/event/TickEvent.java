// Stand-in for Forge's tick events: the player tick, before and after.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class TickEvent extends Event {
    public static class PlayerTickEvent extends TickEvent {
        private final Player player;

        protected PlayerTickEvent(Player player) {
            this.player = player;
        }

        public Player getEntity() {
            return player;
        }

        public static class Pre extends PlayerTickEvent {
            public Pre(Player player) {
                super(player);
            }
        }

        public static class Post extends PlayerTickEvent {
            public Post(Player player) {
                super(player);
            }
        }
    }
}
