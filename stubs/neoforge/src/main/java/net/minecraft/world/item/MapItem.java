// Stand-in for Minecraft's MapItem: filled maps and the level data they show.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    /** A filled map of a new map data centred on the grid cell that holds x, z. */
    public static ItemStack create(ServerLevel level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        MapId id = level.getFreeMapId();
        // Ignores trackingPosition and unlimitedTracking, which Minecraft stores in the new map
        // data.
        level.setMapData(id, MapItemSavedData.createFresh(x, z, scale, level.dimension()));
        stack.set(DataComponents.MAP_ID, id);
        return stack;
    }

    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        MapId id = stack.get(DataComponents.MAP_ID);
        return id == null ? null : level.getMapData(id);
    }

    /** Draws the biomes onto the map's colours: nothing is drawn here. */
    public static void renderBiomePreviewMap(ServerLevel level, ItemStack stack) {
    }
}
