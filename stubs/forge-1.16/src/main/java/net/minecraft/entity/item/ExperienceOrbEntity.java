// Stand-in for Minecraft's ExperienceOrbEntity: an orb carrying experience.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.world.World;

public class ExperienceOrbEntity extends Entity {
    public int field_70533_a;
    public int field_70530_e;

    public ExperienceOrbEntity(EntityType<? extends ExperienceOrbEntity> type, World world) {
        super(type, world);
    }

    /**
     * Only position and value are set; Minecraft also gives the orb a random rotation and motion.
     */
    public ExperienceOrbEntity(World world, double x, double y, double z, int xp) {
        this(EntityType.field_200807_u, world);
        func_70107_b(x, y, z);
        this.field_70530_e = xp;
    }
}
