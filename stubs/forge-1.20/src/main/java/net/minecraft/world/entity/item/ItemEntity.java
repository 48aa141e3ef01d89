// Stand-in for Minecraft's ItemEntity: an item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(level, x, y, z, item, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item, double dx, double dy, double dz) {
        super(level, 0.25F, 0.25F);
        this.item = item;
        m_6034_(x, y, z);
        m_20256_(new Vec3(dx, dy, dz));
    }

    public ItemStack getItem() {
        return item;
    }

    public void m_32060_() {
        this.pickupDelay = 10;
    }
}
