// Stand-in for Minecraft's GossipContainer: what a villager has heard of each entity.
package net.minecraft.world.entity.ai.gossip;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GossipContainer {
    private final Map<UUID, Map<GossipType, Integer>> gossips = new HashMap<>();

    public void add(UUID target, GossipType type, int value) {
        // Values add up with no cap, whereas Minecraft clamps each to its type's maximum.
        gossips.computeIfAbsent(target, t -> new EnumMap<>(GossipType.class)).merge(type, value, Integer::sum);
    }

    public int get(UUID target, GossipType type) {
        return gossips.getOrDefault(target, Map.of()).getOrDefault(type, 0);
    }
}
