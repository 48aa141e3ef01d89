// Stand-in for Minecraft's ArrowItem: ammunition that makes the arrow a bow shoots.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

public abstract class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    public abstract AbstractArrow createArrow(Level level, ItemStack stack, LivingEntity shooter, ItemStack weapon);
}
