// Stand-in for Minecraft's ProjectileItem: an item a dispenser can shoot.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public interface ProjectileItem {
    Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction);
}
