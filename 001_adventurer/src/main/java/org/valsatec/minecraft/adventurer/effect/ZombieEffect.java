/*
 * Defines a mob effect that, on its scheduled ticks, plays a sound at the affected entity. On the
 * server only, it then makes nearby villagers store the entity in a memory slot, and at amplifier
 * 1 or more it does the same to nearby iron golems. Finally it may apply a sun-driven penalty.
 * m_6584_ sets the tick cadence, and m_6742_ does the work, calling isSunBurnTick to decide the
 * sun case.
 */
package org.valsatec.minecraft.adventurer.effect;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.valsatec.minecraft.adventurer.util.Utils;

@SuppressWarnings("consistency")
public class ZombieEffect extends MobEffect
{
    /**
     * Suffix given to Utils.modEffectKey to build the key that m_19481_ returns; it is fixed at
     * construction.
     */
    private final String name;
    
    public ZombieEffect(String name, MobEffectCategory category, int color)
    {
        super(category, color);
        this.name = name;
    }

    @Override
    public String m_19481_()
    {
        return Utils.modEffectKey(name);
    }
    
    @SuppressWarnings({"DataFlowIssue"})
    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier)
    {
        int power = amplifier+1;
        livingEntity.m_216990_(SoundEvents.f_12598_);
        Level level = livingEntity.m_9236_();
        
        if(level instanceof ServerLevel serverLevel)
        {
            // Selects villagers inside a box sized 10, 8, 10 around the entity's position, keeping
            // only those whose m_21574_ check on the entity passes. Each one gets the entity
            // stored under MemoryModuleType.f_26323_ and m_7189_ called with null.
            serverLevel.m_6443_(AbstractVillager.class, AABB.m_165882_(livingEntity.m_20182_(), 10.0D, 8.0D, 10.0D), (e) ->
            {
                return e.m_21574_().m_148306_(livingEntity);
            }).forEach((e) ->
            {
                e.m_6274_().m_21879_(MemoryModuleType.f_26323_, livingEntity);
                e.m_7189_((LivingEntity)null);
            });

            // power exceeds 1 only when amplifier is 1 or more, so golems are affected from the
            // second level up.
            if(power > 1)
            {
                serverLevel.m_6443_(IronGolem.class, AABB.m_165882_(livingEntity.m_20182_(), 10.0D, 8.0D, 10.0D), (e) ->
                {
                    return e.m_21574_().m_148306_(livingEntity);
                }).forEach((e) ->
                {
                    e.m_6274_().m_21879_(MemoryModuleType.f_26323_, livingEntity);
                    e.m_6710_(livingEntity);
                });
            }
        
            boolean flag = isSunBurnTick(livingEntity);                  
            
            if(flag)
            {
                ItemStack itemstack = livingEntity.m_6844_(EquipmentSlot.HEAD);
                // Any non-empty head item prevents the final m_20254_ call, whether or not the
                // item takes the damage branch.
                if(!itemstack.m_41619_())
                {
                    if(itemstack.m_41763_())
                    {
                        // Adds a random increment to the value read by m_41773_; once it reaches
                        // m_41776_, the head slot is replaced with ItemStack.f_41583_.
                        itemstack.m_41721_(itemstack.m_41773_() + level.f_46441_.m_188503_(2));
                        if(itemstack.m_41773_() >= itemstack.m_41776_())
                        {
                            livingEntity.m_21166_(EquipmentSlot.HEAD);
                            livingEntity.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                        }
                    }
                    flag = false;
                }
    
                if(flag)
                {
                    livingEntity.m_20254_(8);
                }
            }
        }
    }
    
    @Override
    public boolean m_6584_(int i, int amplifier)
    {
        // The divisor is capped at 2, so the interval is 80 at amplifier 0 and 40 from amplifier 1
        // upward; for example, amplifier 0 fires at i = 160 but not at i = 120.
        return i % (80 / Math.min(2, amplifier + 1)) == 0;
    }
    
    protected boolean isSunBurnTick(LivingEntity livingEntity)
    {
        Level level = livingEntity.m_9236_();
        if(level.m_46461_() && !level.f_46443_)
        {
            boolean isCold = livingEntity.m_20071_() || livingEntity.f_146808_ || livingEntity.f_146809_;
            float threshold = livingEntity.m_213856_();
            float roll = level.f_46441_.m_188501_();
            
            // Requires threshold above 0.5 and a roll below threshold minus 0.4, so threshold 0.9
            // passes only for rolls under 0.5. None of the isCold conditions may hold, and the
            // position check on the entity's coordinates must pass.
            if (threshold > 0.5F && roll < threshold - 0.4F && !isCold && level.m_45527_(BlockPos.m_274561_(livingEntity.m_20185_(), livingEntity.m_20188_(), livingEntity.m_20189_())))
            {
                return true;
            }
        }
        return false;
    }
}
