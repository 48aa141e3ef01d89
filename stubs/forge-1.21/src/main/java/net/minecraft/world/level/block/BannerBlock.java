// Stand-in for Minecraft's banner block.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;

/**
 * No block entity or rotation, unlike Minecraft's banner.
 */
public class BannerBlock extends Block {
    private static final Map<DyeColor, Block> BY_COLOR = new EnumMap<>(DyeColor.class);

    public BannerBlock(DyeColor color, Properties properties) {
        super(properties);
        BY_COLOR.put(color, this);
    }

    public static Block byColor(DyeColor color) {
        Blocks.AIR.getClass();
        return BY_COLOR.get(color);
    }
}
