// Stand-in for Minecraft's map data: dimension and scale.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final ResourceKey<Level> dimension;
    public final byte scale;

    public MapItemSavedData(ResourceKey<Level> dimension, byte scale) {
        this.dimension = dimension;
        this.scale = scale;
    }
}
