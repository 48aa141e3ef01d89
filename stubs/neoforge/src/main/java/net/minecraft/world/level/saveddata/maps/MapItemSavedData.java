// Stand-in for Minecraft's MapItemSavedData: a map's centre, scale and dimension, and its marks.
package net.minecraft.world.level.saveddata.maps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.Level;

public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;
    private final List<MapDecoration> clientDecorations = new ArrayList<>();

    public MapItemSavedData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
    }

    /** A map of the given scale whose grid cell holds the position. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, ResourceKey<Level> dimension) {
        int size = 128 * (1 << scale);
        int cellX = (int) Math.floor((x + 64.0) / size);
        int cellZ = (int) Math.floor((z + 64.0) / size);
        return new MapItemSavedData(cellX * size + size / 2 - 64, cellZ * size + size / 2 - 64, scale, dimension);
    }

    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String id, Holder<MapDecorationType> type) {
        MapDecorations decorations = stack.getOrDefault(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY);
        stack.set(DataComponents.MAP_DECORATIONS, decorations.withDecoration(id, new MapDecorations.Entry(type, pos.getX(), pos.getZ(), 180.0F)));
    }

    /**
     * Adds to the marks already held, unlike Minecraft, whose version first clears its decorations
     * so the given list replaces them.
     */
    public void addClientSideDecorations(List<MapDecoration> decorations) {
        clientDecorations.addAll(decorations);
    }

    public List<MapDecoration> getDecorations() {
        return clientDecorations;
    }
}
