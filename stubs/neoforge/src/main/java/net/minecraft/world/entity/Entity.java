// Stand-in for Minecraft's Entity: its kind, level, position and riders.
package net.minecraft.world.entity;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

import net.minecraft.util.RandomSource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.RegistryAccess;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float getScale() {
        return 1.0f;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x(), position.y(), position.z());
    }

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getZ() {
        return position.z();
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Always succeeds in this stub and does not leave a vehicle already ridden, unlike Minecraft,
     * which checks that both entities allow the ride and dismounts first.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** Loads the entity's saved data. */
    public void load(ValueInput input) {
        input.read("UUID", net.minecraft.core.UUIDUtil.CODEC).ifPresent(id -> uuid = id);
    }

    private final SynchedEntityData entityData = new SynchedEntityData();
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 deltaMovement = Vec3.ZERO;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean sprinting;
    private boolean swimming;
    private boolean silent;
    private float xRot;
    private float yRot;

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** NeoForge's data kept with the entity across saves. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public RegistryAccess registryAccess() {
        return level().registryAccess();
    }

    public RandomSource getRandom() {
        return level().getRandom();
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isSilent() {
        return silent;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public boolean isSpectator() {
        return false;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(xRot, yRot);
    }

    public static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public BlockPos getOnPos() {
        return BlockPos.containing(getX(), getY() - 0.2, getZ());
    }

    public void checkFallDistanceAccumulation() {
    }

    /**
     * Does nothing in this stub, unlike Minecraft, where a non-silent entity plays the sound to
     * players nearby.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    private static int nextId;
    private final int id = ++nextId;
    public int tickCount;
    private boolean removed;
    private int remainingFireTicks;
    private byte sharedFlags;

    public int getId() {
        return id;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** One game tick of this entity: the level calls it unless an EntityTickEvent.Pre listener cancels. */
    public void tick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public int getBlockX() {
        return blockPosition().getX();
    }

    public int getBlockZ() {
        return blockPosition().getZ();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public boolean closerThan(Entity other, double distance) {
        return position().distanceToSqr(other.position()) < distance * distance;
    }

    /**
     * Always false in this stub, unlike Minecraft, where it follows the entity type's fire
     * immunity.
     */
    public boolean fireImmune() {
        return false;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    /** Flag bits: 1 crouching, 5 invisible, 6 glowing, 7 fall flying. */
    public void setSharedFlag(int flag, boolean set) {
        sharedFlags = (byte) (set ? sharedFlags | 1 << flag : sharedFlags & ~(1 << flag));
    }

    public boolean getSharedFlag(int flag) {
        return (sharedFlags & 1 << flag) != 0;
    }

    public boolean isCurrentlyGlowing() {
        return getSharedFlag(6);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        return startRiding(vehicle);
    }

    /** Leaves the vehicle, and lets this entity's own passengers off. */
    public void unRide() {
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
        stopRiding();
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }

    public void playSound(SoundEvent sound) {
        playSound(sound, 1.0F, 1.0F);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public Component getDisplayName() {
        return getName();
    }

    /**
     * Does nothing in this stub, unlike Minecraft, which emits the game event at the entity's
     * position.
     */
    public void gameEvent(Holder<GameEvent> event) {
    }
}
