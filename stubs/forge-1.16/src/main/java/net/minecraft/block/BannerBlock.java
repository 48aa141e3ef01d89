// Stand-in for Minecraft's BannerBlock: the banner of each colour (none are registered here).
package net.minecraft.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.item.DyeColor;

public class BannerBlock {
    public static final Map<DyeColor, Block> BY_COLOR = new EnumMap<>(DyeColor.class);

    public static Block func_196287_a(DyeColor color) {
        // This gives null unless BY_COLOR is filled, unlike the game, which has a banner for every
        // colour.
        return BY_COLOR.get(color);
    }
}
