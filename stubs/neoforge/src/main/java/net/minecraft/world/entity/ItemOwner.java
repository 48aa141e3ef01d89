// Stand-in for Minecraft's ItemOwner: the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public interface ItemOwner {
    Level level();

    default LivingEntity asLivingEntity() {
        return this instanceof LivingEntity living ? living : null;
    }
}
