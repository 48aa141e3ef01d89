// Stand-in for Minecraft's MinecartChest.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartChest extends Entity {
    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        // No chest inventory, unlike Minecraft's.
        super(type, level);
    }
}
