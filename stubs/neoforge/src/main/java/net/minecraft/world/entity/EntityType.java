// Stand-in for Minecraft's EntityType: how to create an entity of a kind, its size and name.
package net.minecraft.world.entity;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.vehicle.minecart.MinecartChest;

import net.minecraft.world.entity.item.ItemEntity;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<LivingEntity> SKELETON = register("skeleton", LivingEntity::new, 0.6f, 1.99f);
    public static final EntityType<LivingEntity> PIG = register("pig", LivingEntity::new, 0.9f, 0.9f);
    public static final EntityType<Phantom> PHANTOM = register("phantom", Phantom::new, 0.9f, 0.5f);
    public static final EntityType<Player> PLAYER = register("player", (type, level) -> new Player(level), 0.6f, 1.8f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, float width, float height, String descriptionId) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.descriptionId = descriptionId;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<>(factory, width, height, "entity.minecraft." + name));
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** Creates the entity that the data names by "id", loads it and its passengers, or null for an unknown id. */
    public static Entity loadEntityRecursive(ValueInput input, Level level, EntitySpawnReason reason, Function<Entity, Entity> onLoad) {
        EntityType<?> type = input.read("id", Identifier.CODEC).map(BuiltInRegistries.ENTITY_TYPE::getValue).orElse(null);
        if (type == null) {
            return null;
        }
        Entity entity = onLoad.apply(type.create(level, reason));
        if (entity != null) {
            entity.load(input);
            for (ValueInput passengerData : input.childrenListOrEmpty("Passengers")) {
                Entity passenger = loadEntityRecursive(passengerData, level, reason, onLoad);
                if (passenger != null) {
                    passenger.startRiding(entity);
                }
            }
        }
        return entity;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6f, 1.95f);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = register("zombie_villager", ZombieVillager::new, 0.6f, 1.95f);
    public static final EntityType<Witch> WITCH = register("witch", Witch::new, 0.6f, 1.95f);
    public static final EntityType<MinecartChest> CHEST_MINECART = register("chest_minecart", MinecartChest::new, 0.98f, 0.7f);

    /** Builds the type of a mod's entity. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category is dropped in this stub, unlike Minecraft, whose builder keeps it for the
         * built type.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Ignores the range in this stub, unlike Minecraft, whose builder stores it for the type;
         * updateInterval below likewise ignores its ticks.
         */
        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, "entity." + key.location().getNamespace() + "." + key.location().getPath());
        }
    }

    public static final EntityType<ItemEntity> ITEM = register("item", (type, level) -> new ItemEntity(level, 0, 0, 0, net.minecraft.world.item.ItemStack.EMPTY), 0.25f, 0.25f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", (type, level) -> new ExperienceOrb(null, net.minecraft.world.phys.Vec3.ZERO, 0), 0.5f, 0.5f);
}
