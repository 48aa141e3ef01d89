// Stand-in for Minecraft's BaseSpawner: a mob spawner's settings and what it spawns, loaded and saved.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Only holds and round-trips settings, unlike Minecraft's spawner, which also ticks and spawns
 * mobs.
 */
public abstract class BaseSpawner {
    private int spawnDelay = 20;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;
    private CompoundTag spawnData = new CompoundTag();
    private ListTag spawnPotentials = new ListTag();

    public void load(Level level, BlockPos pos, ValueInput input) {
        spawnDelay = input.getShortOr("Delay", (short) 20);
        minSpawnDelay = input.getShortOr("MinSpawnDelay", (short) 200);
        maxSpawnDelay = input.getShortOr("MaxSpawnDelay", (short) 800);
        spawnCount = input.getShortOr("SpawnCount", (short) 4);
        maxNearbyEntities = input.getShortOr("MaxNearbyEntities", (short) 6);
        requiredPlayerRange = input.getShortOr("RequiredPlayerRange", (short) 16);
        spawnRange = input.getShortOr("SpawnRange", (short) 4);
        // Spawn data and potentials stay raw tags here, unlike Minecraft, which decodes them into
        // spawn entries.
        spawnData = input.read("SpawnData", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        spawnPotentials = input.read("SpawnPotentials", ListTag.CODEC).orElseGet(ListTag::new);
    }

    public void save(ValueOutput output) {
        output.putShort("Delay", (short) spawnDelay);
        output.putShort("MinSpawnDelay", (short) minSpawnDelay);
        output.putShort("MaxSpawnDelay", (short) maxSpawnDelay);
        output.putShort("SpawnCount", (short) spawnCount);
        output.putShort("MaxNearbyEntities", (short) maxNearbyEntities);
        output.putShort("RequiredPlayerRange", (short) requiredPlayerRange);
        output.putShort("SpawnRange", (short) spawnRange);
        output.putTag("SpawnData", spawnData.copy());
        output.putTag("SpawnPotentials", spawnPotentials.copy());
    }
}
