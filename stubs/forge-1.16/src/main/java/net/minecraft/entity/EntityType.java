// Stand-in for Minecraft's EntityType: makes entities of its kind.
package net.minecraft.entity;

import java.util.function.BiFunction;

import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.world.World;

public class EntityType<T extends Entity> {
    public static final EntityType<ExperienceOrbEntity> field_200807_u = new EntityType<>("experience_orb", ExperienceOrbEntity::new);
    /**
     * Makes a bare entity here; Minecraft's silverfish type makes a SilverfishEntity.
     */
    public static final EntityType<Entity> field_200740_af = new EntityType<>("silverfish", (type, world) -> new Entity(type, world) {
    });

    private final String name;
    private final BiFunction<EntityType<T>, World, T> factory;

    public EntityType(String name, BiFunction<EntityType<T>, World, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public T func_200721_a(World world) {
        return factory.apply(this, world);
    }

    public String getName() {
        return name;
    }
}
