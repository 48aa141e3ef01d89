// Stand-in for Minecraft's FilledMapItem: a map's data, kept by the world under its number.
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.World;
import net.minecraft.world.storage.MapData;

public class FilledMapItem extends Item {
    private static final Map<Integer, MapData> MAPS = new HashMap<>();

    public FilledMapItem(Properties properties) {
        super(properties);
    }

    public static MapData func_219994_a(ItemStack stack, World world) {
        int id = stack.func_77942_o() ? stack.func_77978_p().func_74762_e("map") : 0;
        // Missing data is created here; Minecraft returns null.
        return MAPS.computeIfAbsent(id, i -> new MapData());
    }
}
