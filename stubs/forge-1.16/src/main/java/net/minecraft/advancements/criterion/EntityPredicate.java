// Stand-in for Minecraft's EntityPredicate: only the player condition type that criterion instances take.
package net.minecraft.advancements.criterion;

public class EntityPredicate {
    public static class AndPredicate {
    }
}
