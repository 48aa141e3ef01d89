// Stand-in for Minecraft's ChunkSource: a level's chunks and the generator that placed its structures.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;
    private final ChunkGenerator generator = new ChunkGenerator();

    public ChunkSource(Level level) {
        this.level = level;
    }

    /** Every chunk of the stand-in level is loaded. */
    public LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        // The load flag is ignored here; in Minecraft an unloaded chunk can give null.
        return level.getChunk(chunkX, chunkZ);
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}
