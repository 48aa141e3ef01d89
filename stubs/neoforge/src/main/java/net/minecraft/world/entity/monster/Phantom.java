// Stand-in for Minecraft's Phantom: a flying mob with a size.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

/**
 * A LivingEntity here, while Minecraft's Phantom is a mob.
 */
public class Phantom extends LivingEntity {
    private int size;

    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
    }

    public int getPhantomSize() {
        return size;
    }

    @Override
    public void load(ValueInput input) {
        super.load(input);
        size = input.getIntOr("size", 0);
    }
}
