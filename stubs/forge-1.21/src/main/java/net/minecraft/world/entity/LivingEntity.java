// Stand-in for Minecraft's living entity: hands and effects.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public float getLuck() {
        return 0;
    }

    /** Posts the added event with its source, as the game does, then keeps the effect while it lasts. */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // Unlike the game, nothing checks the effect can apply or merges it with an active one;
        // the event's old instance is always null.
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, null, effect, source));
        if (effect.getDuration() != 0) {
            effects.add(effect);
        }
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects;
    }
}
