// Stand-in for Minecraft's Projectile: an entity that flies along its motion and reacts to what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public static <T extends Projectile> T spawnProjectileFromRotation(ProjectileFactory<T> factory, ServerLevel level, ItemStack stack, LivingEntity shooter, float z, float velocity, float inaccuracy) {
        T projectile = factory.create(level, shooter, stack);
        projectile.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), z, velocity, inaccuracy);
        level.addFreshEntity(projectile);
        return projectile;
    }

    /**
     * The shooter's own motion is not added here, unlike Minecraft.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float z, float velocity, float inaccuracy) {
        float rad = (float) Math.PI / 180F;
        float x = -(float) Math.sin(yRot * rad) * (float) Math.cos(xRot * rad);
        float y = -(float) Math.sin((xRot + z) * rad);
        float zz = (float) Math.cos(yRot * rad) * (float) Math.cos(xRot * rad);
        shoot(x, y, zz, velocity, inaccuracy);
    }

    /**
     * inaccuracy is ignored, so there is no random spread, unlike Minecraft.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        setDeltaMovement(new Vec3(x / length * velocity, y / length * velocity, z / length * velocity));
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    /** Moves along the motion in small steps; the first block or other entity on the way is hit. */
    protected HitResult move() {
        Vec3 motion = getDeltaMovement();
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(motion.x() * motion.x() + motion.y() * motion.y() + motion.z() * motion.z()) * 8));
        Vec3 last = position();
        for (int i = 1; i <= steps; i++) {
            Vec3 at = new Vec3(getX() + motion.x() * i / steps, getY() + motion.y() * i / steps, getZ() + motion.z() * i / steps);
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            for (Entity entity : level().getEntities()) {
                if (entity != this && entity != owner && !entity.isRemoved() && entity.getBoundingBox().contains(at.x(), at.y(), at.z())) {
                    setPos(at.x(), at.y(), at.z());
                    return new EntityHitResult(entity);
                }
            }
            if (!level().getBlockState(pos).isAir()) {
                // The face is taken from the largest motion component, not from a ray clip as in
                // Minecraft.
                Direction face = Math.abs(motion.y()) >= Math.max(Math.abs(motion.x()), Math.abs(motion.z())) ? (motion.y() > 0 ? Direction.DOWN : Direction.UP)
                        : Math.abs(motion.x()) > Math.abs(motion.z()) ? (motion.x() > 0 ? Direction.WEST : Direction.EAST) : (motion.z() > 0 ? Direction.NORTH : Direction.SOUTH);
                return new BlockHitResult(last, face, pos, false);
            }
            last = at;
        }
        setPos(getX() + motion.x(), getY() + motion.y(), getZ() + motion.z());
        setDeltaMovement(new Vec3(motion.x() * 0.99, motion.y() * 0.99 - getDefaultGravity(), motion.z() * 0.99));
        return null;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (result instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    /**
     * Empty here, while in Minecraft the hit block is told of the projectile.
     */
    protected void onHitBlock(BlockHitResult result) {
    }

    @FunctionalInterface
    public interface ProjectileFactory<T extends Projectile> {
        T create(ServerLevel level, LivingEntity shooter, ItemStack stack);
    }
}
