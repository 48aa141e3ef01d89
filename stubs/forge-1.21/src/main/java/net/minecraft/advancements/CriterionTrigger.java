// Stand-in for Minecraft's advancement trigger type.
package net.minecraft.advancements;

public interface CriterionTrigger<T> {
}
