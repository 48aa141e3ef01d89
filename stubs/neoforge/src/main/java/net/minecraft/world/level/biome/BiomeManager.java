// Stand-in for Minecraft's BiomeManager: the seed that spreads biomes across a level.
package net.minecraft.world.level.biome;

public class BiomeManager {
    public final long biomeZoomSeed;

    public BiomeManager(long biomeZoomSeed) {
        this.biomeZoomSeed = biomeZoomSeed;
    }
}
