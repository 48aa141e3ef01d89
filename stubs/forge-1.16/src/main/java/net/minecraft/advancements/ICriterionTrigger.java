// Stand-in for Minecraft's ICriterionTrigger.
package net.minecraft.advancements;

import net.minecraft.util.ResourceLocation;

/**
 * Only the id getter; the game's interface adds listener methods.
 */
public interface ICriterionTrigger<T extends ICriterionInstance> {
    ResourceLocation func_192163_a();
}
