// Stand-in for Minecraft's ExperienceOrb: the members this project calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(ServerLevel level, Vec3 pos, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        setPos(pos.x(), pos.y(), pos.z());
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Spawns orbs worth the amount of experience at the position. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount > 0) {
            // One orb carries the whole amount here, whereas Minecraft splits it across several
            // orbs.
            level.addFreshEntity(new ExperienceOrb(level, pos, amount));
        }
    }
}
