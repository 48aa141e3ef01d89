// Stand-in for Minecraft's bucket of a mob: the mob type it holds.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class MobBucketItem extends Item {
    private final EntityType<?> type;

    public MobBucketItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
    }
}
