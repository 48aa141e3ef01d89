// Stand-in for NeoForge's LivingConversionEvent: a living entity turning into another (Pre before, Post after).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public abstract class LivingConversionEvent extends Event {
    private final LivingEntity entity;

    protected LivingConversionEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /**
     * Not cancellable here, unlike NeoForge's Pre, which can be cancelled to stop the conversion.
     */
    public static class Pre extends LivingConversionEvent {
        public Pre(LivingEntity entity) {
            super(entity);
        }
    }

    public static class Post extends LivingConversionEvent {
        private final LivingEntity outcome;

        public Post(LivingEntity entity, LivingEntity outcome) {
            super(entity);
            this.outcome = outcome;
        }

        public LivingEntity getOutcome() {
            return outcome;
        }
    }
}
