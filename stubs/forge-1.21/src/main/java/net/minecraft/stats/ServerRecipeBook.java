// Stand-in for Minecraft's recipe book of a player: the recipe ids it knows.
package net.minecraft.stats;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ServerRecipeBook {
    private final Set<ResourceLocation> known = new HashSet<>();

    public boolean contains(ResourceLocation id) {
        return known.contains(id);
    }

    public void add(ResourceLocation id) {
        known.add(id);
    }
}
