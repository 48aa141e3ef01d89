// Stand-in for Minecraft's Cushion: a seat entity.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cushion extends Entity {
    public Cushion(EntityType<? extends Cushion> type, Level level) {
        super(type, level);
    }
}
