/*
 * Moves a living entity to a random nearby spot on solid ground as an instant effect. Both effect
 * entry points lead to applyEffect. It scales the distance by the configured base, the amplifier
 * and the entity's box volume, then makes up to 16 attempts with a random angle, radius and
 * height. Each attempt calls randomTeleport, which drops the position onto the first solid block
 * below. It moves the entity there, or back again if the spot collides or holds liquid.
 */
package org.valsatec.minecraft.adventurer.effect;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.InstantaneousMobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.util.Utils;

public class TeleportEffect extends InstantaneousMobEffect
{
    // reference bounding box volume (0.6 x 0.6 x 1.8); larger entities teleport shorter distances
    private static final double base = 0.648;

    public TeleportEffect(MobEffectCategory category, int color)
    {
        super(category, color);
    }

    @Override
    public String getDescriptionId()
    {
        return Utils.modEffectKey("teleport");
    }

    @Override
    public boolean applyEffectTick(ServerLevel pLevel, LivingEntity pLivingEntity, int pAmplifier)
    {
        // The per-tick path passes factor 1 before size scaling.
        return applyEffect(pLivingEntity, pAmplifier, 1.0D);
    }

    @Override
    public void applyInstantaneousEffect(ServerLevel pLevel, @Nullable Entity pSource, @Nullable Entity pIndirectSource, LivingEntity pLivingEntity, int pAmplifier, double pHealth)
    {
        // The instantaneous path passes its health factor through as the distance factor.
        applyEffect(pLivingEntity, pAmplifier, pHealth);
    }

    public boolean applyEffect(LivingEntity livingEntity, int amplifier, double factor)
    {
        if(livingEntity.level() instanceof ServerLevel serverLevel)
        {
            final AABB aabb = livingEntity.getBoundingBox();
            // The product of the box sides; e.g. a 0.6 x 0.6 x 1.8 box gives 0.648, so the factor
            // stays 1, while 1.2 x 1.2 x 1.8 gives 2.592 and a quarter of the distance.
            final double mass = aabb.getXsize() * aabb.getZsize() * aabb.getYsize();
            factor *= base / mass;
            final int minDistance = getBaseDistance() << amplifier;
            // Shift binds looser than +, so this is base << (amplifier + 1), twice the minimum;
            // with base 16 and amplifier 1, radii fall in [32, 64) before scaling.
            final int maxDistance = getBaseDistance() << amplifier + 1;
            double originX = livingEntity.getX();
            double originZ = livingEntity.getZ();
            double originY = livingEntity.getY();
            RandomSource random = livingEntity.getRandom();
            livingEntity.stopRiding();
            for(int i=0;i<16;i++)
            {
                final double radius = factor * random.nextInt(minDistance, maxDistance);
                final float angle = random.nextFloat() * 2F * ((float) Math.PI);
                final int xn = (int) (originX + radius * Mth.cos(angle));
                final int zn = (int) (originZ + radius * Mth.sin(angle));
                // Height is the origin plus nextInt(16) - 8, that is -8 to 7, clamped into the
                // level's logical height.
                int yn = (int) Mth.clamp(originY + (random.nextInt(16) - 8), serverLevel.getMinY(), serverLevel.getMinY() + (serverLevel.getLogicalHeight() - 1));
                Vec3 pos = livingEntity.position();
                // A TELEPORT game event is emitted at the current position on every attempt,
                // failed ones included.
                serverLevel.gameEvent(GameEvent.TELEPORT, pos, GameEvent.Context.of(livingEntity));
                ModLoader.LOGGER.info("Random teleport attempt: {}", new BlockPos(xn, yn, zn));
                if(randomTeleport(livingEntity, xn+0.5D, yn, zn+0.5D, true))
                {
                    livingEntity.unRide();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean randomTeleport(LivingEntity target, double x, double y, double z, boolean broadcastTeleport)
    {
        double oldX = target.getX();
        double oldY = target.getY();
        double oldZ = target.getZ();
        double targetY = y;
        boolean teleported = false;
        Level level = target.level();
        // The chunk is first looked up without loading. If it is not loaded, or the dimension path
        // is the_end, the scan starts from the world's top instead of the rolled height.
        LevelChunk chunk = level.getChunkSource().getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z), false);
        if(chunk==null || level.dimension().identifier().getPath().equals("the_end"))
        {
            targetY = level.getMaxY();
        }
        // keep the entity on the same side of the nether roof
        if(level.dimension().identifier().getPath().equals("the_nether"))
        {
            // Example: from y 140 a target of 100 becomes 128; from y 60 a target of 200 becomes
            // 127.
            if(oldY>=128D)
            {
                if(targetY<128D)
                {
                    targetY = 128D;
                }
            }
            else
            {
                if(targetY>=128D)
                {
                    targetY = 127D;
                }
            }
        }
        if(chunk==null)
        {
            // This second lookup forces the chunk to load so the block scan can read it.
            chunk = level.getChunkSource().getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z), true);
        }
        if(chunk!=null)
        {
            BlockPos blockPos = BlockPos.containing(x, targetY, z);
            boolean foundGround = false;
            // Walks down one block at a time until the block beneath is solid, lowering targetY in
            // step; reaching the minimum Y gives up.
            while(!foundGround && blockPos.getY()>level.getMinY())
            {
                BlockPos testPos = blockPos.below();
                BlockState blockState = level.getBlockState(testPos);
                if(blockState.isSolid())
                {
                    foundGround = true;
                }
                else
                {
                    targetY -= 1.0D;
                    blockPos = testPos;
                }
            }
            if(foundGround)
            {
                target.teleportTo(x, targetY, z);
                // The entity is moved first so its box is tested at the destination; a collision
                // or any liquid counts as failure.
                if(level.noCollision(target) && !level.containsAnyLiquid(target.getBoundingBox()))
                {
                    teleported = true;
                }
            }
        }
        if(!teleported)
        {
            // Every failure ends here, returning the entity to where it started.
            target.teleportTo(oldX, oldY, oldZ);
            return false;
        }
        else
        {
            if(broadcastTeleport)
            {
                level.broadcastEntityEvent(target, (byte)46);
            }
            if(target instanceof PathfinderMob)
            {
                ((PathfinderMob)target).getNavigation().stop();
            }
            return true;
        }
    }

    private Integer getBaseDistance()
    {
        // Read on each call, so the current config value applies to each teleport.
        return Configuration.getInstance().common.escapePotionBase.get();
    }
}
