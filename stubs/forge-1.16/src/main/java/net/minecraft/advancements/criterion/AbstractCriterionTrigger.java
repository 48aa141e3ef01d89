// Stand-in for Minecraft's AbstractCriterionTrigger: firing it records the trigger for the player.
package net.minecraft.advancements.criterion;

import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.loot.ConditionArrayParser;

public abstract class AbstractCriterionTrigger<T extends CriterionInstance> implements ICriterionTrigger<T> {
    protected abstract T func_230241_b_(JsonObject json, EntityPredicate.AndPredicate player, ConditionArrayParser parser);

    /**
     * Ignores test and records the id; the game grants only listeners passing test.
     */
    protected void func_235959_a_(ServerPlayerEntity player, Predicate<T> test) {
        player.func_192039_O().triggered.add(func_192163_a());
    }
}
