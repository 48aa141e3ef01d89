// Stand-in for Minecraft's MobEffect.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final String descriptionId;
    private MobEffectCategory category = MobEffectCategory.NEUTRAL;
    private int color;

    public MobEffect(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    protected MobEffect(MobEffectCategory category, int color) {
        this((String) null);
        this.category = category;
        this.color = color;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
            return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public int getColor() {
        return color;
    }

    public boolean isInstantaneous() {
        return false;
    }

    /**
     * Drops the sound in this stub, unlike Minecraft, which keeps it and plays it when the effect
     * is added.
     */
    public MobEffect withSoundOnAdded(SoundEvent sound) {
        return this;
    }

    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    public void applyInstantaneousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }
}
