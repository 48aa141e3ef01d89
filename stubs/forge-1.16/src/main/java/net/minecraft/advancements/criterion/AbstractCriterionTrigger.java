// Stand-in for Minecraft's AbstractCriterionTrigger: firing it records the trigger for the player.
package net.minecraft.advancements.criterion;

import java.util.function.Predicate;

import net.minecraft.advancements.ICriterionInstance;
import net.minecraft.advancements.ICriterionTrigger;
import net.minecraft.entity.player.ServerPlayerEntity;

public abstract class AbstractCriterionTrigger<T extends ICriterionInstance> implements ICriterionTrigger<T> {
    protected void func_235959_a_(ServerPlayerEntity player, Predicate<T> test) {
        player.func_192039_O().triggered.add(func_192163_a());
    }
}
