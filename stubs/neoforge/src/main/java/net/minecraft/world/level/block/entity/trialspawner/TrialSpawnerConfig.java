// Stand-in for Minecraft's TrialSpawnerConfig: what a trial spawner spawns and ejects.
package net.minecraft.world.level.block.entity.trialspawner;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

public record TrialSpawnerConfig(int spawnRange, float totalMobs, float simultaneousMobs, float totalMobsAddedPerPlayer,
                                 float simultaneousMobsAddedPerPlayer, int ticksBetweenSpawn,
                                 WeightedList<CompoundTag> spawnPotentialsDefinition,
                                 WeightedList<ResourceKey<LootTable>> lootTablesToEject,
                                 ResourceKey<LootTable> itemsToDropWhenOminous) {
    public static final TrialSpawnerConfig DEFAULT = new TrialSpawnerConfig(4, 6.0f, 2.0f, 2.0f, 1.0f, 40, WeightedList.of(),
            WeightedList.<ResourceKey<LootTable>>builder().add(BuiltInLootTables.SPAWNER_TRIAL_CHAMBER_CONSUMABLES, 1)
                    .add(BuiltInLootTables.SPAWNER_TRIAL_CHAMBER_KEY, 1).build(),
            BuiltInLootTables.SPAWNER_TRIAL_ITEMS_TO_DROP_WHEN_OMINOUS);

    /** A config written out in data; the fields it leaves out keep their defaults. */
    public static final Codec<Holder<TrialSpawnerConfig>> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Holder<TrialSpawnerConfig>> parse(DynamicOps<T> ops, T input) {
            // Only the six numeric fields are read; spawn potentials, loot tables to eject and the
            // ominous drop table keep their defaults, whereas Minecraft's codec reads them too.
            return ops.getMap(input).map(map -> Holder.direct(new TrialSpawnerConfig(
                    read(ops, map, "spawn_range", Codec.INT, DEFAULT.spawnRange),
                    read(ops, map, "total_mobs", Codec.FLOAT, DEFAULT.totalMobs),
                    read(ops, map, "simultaneous_mobs", Codec.FLOAT, DEFAULT.simultaneousMobs),
                    read(ops, map, "total_mobs_added_per_player", Codec.FLOAT, DEFAULT.totalMobsAddedPerPlayer),
                    read(ops, map, "simultaneous_mobs_added_per_player", Codec.FLOAT, DEFAULT.simultaneousMobsAddedPerPlayer),
                    read(ops, map, "ticks_between_spawn", Codec.INT, DEFAULT.ticksBetweenSpawn),
                    DEFAULT.spawnPotentialsDefinition, DEFAULT.lootTablesToEject, DEFAULT.itemsToDropWhenOminous)));
        }
    };

    private static <T, V> V read(DynamicOps<T> ops, MapLike<T> map, String key, Codec<V> codec, V fallback) {
        T value = map.get(key);
        // A value that fails to parse falls back to the default here instead of making the whole
        // parse fail.
        return value == null ? fallback : codec.parse(ops, value).result().orElse(fallback);
    }
}
