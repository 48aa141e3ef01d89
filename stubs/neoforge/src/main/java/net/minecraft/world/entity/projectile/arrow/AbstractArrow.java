// Stand-in for Minecraft's AbstractArrow: flies, sticks in the block it hits, hurts the entity it hits, and may be picked up.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Rules for picking the arrow up, and what it holds, are not kept here; only the in-ground flag is
 * saved.
 */
public abstract class AbstractArrow extends Projectile {
    private boolean inGround;
    private int life;
    private ItemStack pickupItem = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, ItemStack weapon) {
        super(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        this.pickupItem = pickupItem.copy();
    }

    public boolean isInGround() {
        return inGround;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (!level().isClientSide()) {
                tickDespawn();
            }
            return;
        }
        HitResult hit = move();
        if (hit != null) {
            onHit(hit);
        }
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation().x(), result.getLocation().y(), result.getLocation().z());
        inGround = true;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        if (target instanceof LivingEntity living) {
            // Takes a flat 2 health straight off the target. Minecraft's arrow instead hurts it
            // through a damage source, with damage scaled by the arrow's speed.
            living.setHealth(living.getHealth() - 2.0F);
            doPostHurtEffects(living);
        }
        discard();
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }

    protected void tickDespawn() {
        if (++life >= 1200) {
            discard();
        }
    }

    protected ItemStack getPickupItem() {
        return pickupItem.copy();
    }

    protected abstract ItemStack getDefaultPickupItem();

    /** A player touching an arrow in the ground picks it up. */
    public void playerTouch(Player player) {
        // Any player may pick up any arrow here. Minecraft also checks the arrow's pickup setting,
        // which this stub ignores.
        if (!level().isClientSide() && inGround && player.getInventory().add(getPickupItem())) {
            discard();
        }
    }

    public void readAdditionalSaveData(ValueInput input) {
        inGround = input.getBooleanOr("inGround", false);
    }

    public void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("inGround", inGround);
    }
}
