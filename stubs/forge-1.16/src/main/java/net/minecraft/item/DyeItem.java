// Stand-in for Minecraft's DyeItem: the dye of each colour (none are registered here).
package net.minecraft.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> BY_COLOR = new EnumMap<>(DyeColor.class);

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        BY_COLOR.put(color, this);
    }

    public static DyeItem func_195961_a(DyeColor color) {
        return BY_COLOR.get(color);
    }
}
