// Stand-in for Minecraft's CriterionInstance: an instance that names its trigger.
package net.minecraft.advancements.criterion;

import net.minecraft.advancements.ICriterionInstance;
import net.minecraft.util.ResourceLocation;

public abstract class CriterionInstance implements ICriterionInstance {
    private final ResourceLocation criterion;

    /**
     * The player predicate is dropped; the game keeps it for serializing.
     */
    public CriterionInstance(ResourceLocation criterion, EntityPredicate.AndPredicate player) {
        this.criterion = criterion;
    }

    @Override
    public ResourceLocation func_192244_a() {
        return criterion;
    }
}
