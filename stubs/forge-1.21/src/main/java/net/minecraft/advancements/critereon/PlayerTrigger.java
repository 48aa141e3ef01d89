// Stand-in for Minecraft's player trigger: counts how often it fired for each player.
package net.minecraft.advancements.critereon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

public class PlayerTrigger implements CriterionTrigger<ServerPlayer> {
    private final Map<Integer, Integer> fired = new HashMap<>();

    public void trigger(ServerPlayer player) {
        fired.merge(player.getId(), 1, Integer::sum);
    }

    public int timesFired(ServerPlayer player) {
        return fired.getOrDefault(player.getId(), 0);
    }
}
