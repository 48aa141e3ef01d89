// An advancement trigger with no conditions: it fires for the player whenever its action happens.
package org.valsatec.minecraft.recycler.util;

import com.google.gson.JsonObject;

import net.minecraft.advancements.criterion.AbstractCriterionTrigger;
import net.minecraft.advancements.criterion.CriterionInstance;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.loot.ConditionArrayParser;
import net.minecraft.util.ResourceLocation;

import org.valsatec.minecraft.recycler.ModRecycler;

/**
 * Any number of criteria can share one trigger, and since no instance carries a condition, firing
 * the trigger matches all of them for that player.
 */
public class StatelessTrigger extends AbstractCriterionTrigger<StatelessTrigger.Instance> {
    private final ResourceLocation id;

    /**
     * The name gets the mod's id as its namespace, so the name "x" becomes MOD_ID:x.
     */
    public StatelessTrigger(String name) {
        this.id = new ResourceLocation(ModRecycler.MOD_ID, name);
    }

    @Override
    public ResourceLocation func_192163_a() {
        return id;
    }

    /**
     * The JSON and the condition parser are ignored, so every criterion of this trigger reads back
     * as a bare instance holding only the player predicate.
     */
    @Override
    protected Instance func_230241_b_(JsonObject json, EntityPredicate.AndPredicate player, ConditionArrayParser parser) {
        return new Instance(player);
    }

    /** Only a player on the server has advancements; any other caller is ignored. */
    public void trigger(PlayerEntity player) {
        if (player instanceof ServerPlayerEntity) {
            // The predicate always passes, so each instance listening for this player matches.
            func_235959_a_((ServerPlayerEntity) player, instance -> true);
        }
    }

    /**
     * The class is inner rather than static so that the super call can use the enclosing trigger's
     * id, which means an instance can only be made through a trigger object.
     */
    public class Instance extends CriterionInstance {
        public Instance(EntityPredicate.AndPredicate player) {
            super(id, player);
        }
    }
}
