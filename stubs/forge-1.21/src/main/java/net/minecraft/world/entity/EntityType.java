// Stand-in for Minecraft's entity type: a registered factory.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new);
    public static final EntityType<Entity> TNT = register("tnt", Entity::new);
    public static final EntityType<Entity> SILVERFISH = register("silverfish", Entity::new);
    public static final EntityType<Entity> ZOMBIE = register("zombie", Entity::new);
    public static final EntityType<Entity> PIG = register("pig", Entity::new);
    public static final EntityType<Entity> COD = register("cod", Entity::new);
    public static final EntityType<Entity> BEE = register("bee", Entity::new);

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(id));
    }

    /** Creates the entities that the tags name by their "id". */
    public static Stream<Entity> loadEntitiesRecursive(List<? extends Tag> tags, Level level) {
        List<Entity> entities = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag instanceof CompoundTag c) {
                // Only the id is read, so each entity is created bare, without the tag's saved
                // data or passengers, which the game loads too.
                byString(c.getString("id")).map(t -> (Entity) t.create(level)).ifPresent(entities::add);
            }
        }
        return entities.stream();
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "unregistered" : id.getPath();
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
