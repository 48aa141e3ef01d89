// Stand-in for Minecraft's CompassAngleState: where a compass points.
package net.minecraft.client.renderer.item.properties.numeric;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;

public class CompassAngleState {
    public enum CompassTarget {
        NONE, LODESTONE, SPAWN, RECOVERY;

        public GlobalPos get(ClientLevel level, ItemStack stack, Entity entity) {
            return switch (this) {
                case NONE -> null;
                case LODESTONE -> {
                    LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
                    yield tracker == null ? null : tracker.target().orElse(null);
                }
                case SPAWN -> GlobalPos.of(level.dimension(), level.getSharedSpawnPos());
                case RECOVERY -> entity instanceof Player player ? player.getLastDeathLocation().orElse(null) : null;
            };
        }
    }
}
