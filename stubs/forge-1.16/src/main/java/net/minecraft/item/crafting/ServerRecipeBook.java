// Stand-in for Minecraft's ServerRecipeBook: the recipes a player has unlocked.
package net.minecraft.item.crafting;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class ServerRecipeBook {
    private final Set<ResourceLocation> unlocked = new HashSet<>();

    public void unlock(ResourceLocation id) {
        unlocked.add(id);
    }

    public boolean func_226144_b_(ResourceLocation id) {
        return unlocked.contains(id);
    }
}
