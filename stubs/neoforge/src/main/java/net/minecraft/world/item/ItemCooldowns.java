// Stand-in for Minecraft's ItemCooldowns: the cooldown groups a player waits on, counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private final Map<Identifier, Integer> cooldowns = new HashMap<>();

    public void addCooldown(Identifier group, int ticks) {
        // Never counts down here; the game's cooldowns expire with time.
        cooldowns.put(group, ticks);
    }

    public int getRemaining(Identifier group) {
        return cooldowns.getOrDefault(group, 0);
    }
}
