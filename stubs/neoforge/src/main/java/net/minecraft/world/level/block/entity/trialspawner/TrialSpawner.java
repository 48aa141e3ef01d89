// Stand-in for Minecraft's TrialSpawner: a trial spawner's configs and state data.
package net.minecraft.world.level.block.entity.trialspawner;

import net.minecraft.core.Holder;

public final class TrialSpawner {
    private final FullConfig config;
    private final TrialSpawnerStateData data = new TrialSpawnerStateData();

    public TrialSpawner(FullConfig config) {
        this.config = config;
    }

    public FullConfig getConfig() {
        return config;
    }

    public TrialSpawnerStateData getStateData() {
        return data;
    }

    public record FullConfig(Holder<TrialSpawnerConfig> normal, Holder<TrialSpawnerConfig> ominous, int targetCooldownLength, int requiredPlayerRange) {
        public static final FullConfig DEFAULT = new FullConfig(Holder.direct(TrialSpawnerConfig.DEFAULT), Holder.direct(TrialSpawnerConfig.DEFAULT), 36000, 14);
    }
}
