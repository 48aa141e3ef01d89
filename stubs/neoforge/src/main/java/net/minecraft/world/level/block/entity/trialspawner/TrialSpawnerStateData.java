// Stand-in for Minecraft's TrialSpawnerStateData: the players a trial spawner has detected.
package net.minecraft.world.level.block.entity.trialspawner;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TrialSpawnerStateData {
    final Set<UUID> detectedPlayers = new HashSet<>();

    public Packed pack() {
        return new Packed(Set.copyOf(detectedPlayers));
    }

    public record Packed(Set<UUID> detectedPlayers) {
    }
}
