// Stand-in for Minecraft's entity: type, level, position, motion, fire and persistent data.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo, yo, zo, xOld, yOld, zOld;
    public int tickCount;
    private int remainingFireTicks;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 p) {
        position = p;
    }

    public Vec3 position() {
        return position;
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

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ()));
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /**
     * Always north here; the game derives it from yaw.
     */
    public Direction getDirection() {
        return Direction.NORTH;
    }

    /**
     * Plays nothing here; the game plays it in the level unless the entity is silent.
     */
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20));
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    /**
     * Ignored here; the game stores the flag.
     */
    public void setNoGravity(boolean noGravity) {
    }

    /**
     * Fixed here; the game takes it from the entity's dimensions.
     */
    public float getBbHeight() {
        return 0.5f;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void tick() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        tickCount++;
    }

    public void discard() {
        removed = true;
        if (level != null) {
            level.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public Component getName() {
        return Component.translatable("entity." + type);
    }

    public Component getDisplayName() {
        return getName();
    }

    public CompoundTag serializeNBT(net.minecraft.core.HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Writes only the id path, such as zombie, and no entity data, unlike the game.
        tag.putString("id", String.valueOf(type));
        return tag;
    }
}
