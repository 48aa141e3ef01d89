// Stand-in for Minecraft's Mob: a living entity with a target, goals and AI.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector targetSelector = new GoalSelector();
    private LivingEntity target;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** The change passes through LivingChangeTargetEvent, whose listeners may replace the new target or cancel. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) {
            this.target = event.getNewAboutToBeSetTarget();
        }
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    /**
     * Takes a fixed 2 health off the target in this stub, unlike Minecraft, which hurts it by the
     * mob's attack damage through a damage source.
     */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        if (target instanceof LivingEntity living) {
            living.setHealth(living.getHealth() - 2.0F);
            living.setLastHurtByMob(this);
            return true;
        }
        return false;
    }

    public void setLastHurtByPlayer(Player player, int memoryTime) {
        setLastHurtByMob(player);
    }
}
