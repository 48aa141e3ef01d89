// Stand-in for Minecraft's GameEvent: the vibrations the game sends; nothing listens here.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public record GameEvent(String name) {
    public static final Holder<GameEvent> DRINK = Holder.direct(new GameEvent("drink"));
    public static final Holder<GameEvent> FLUID_PICKUP = Holder.direct(new GameEvent("fluid_pickup"));
    public static final Holder<GameEvent> TELEPORT = Holder.direct(new GameEvent("teleport"));

    public record Context(Entity sourceEntity) {
        public static Context of(Entity entity) {
            return new Context(entity);
        }
    }
}
