// Stand-in for Minecraft's shulker box block: its colour.
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;

/**
 * No block entity here, unlike Minecraft's shulker box.
 */
public class ShulkerBoxBlock extends Block {
    private final DyeColor color;

    public ShulkerBoxBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public static DyeColor getColorFromItem(Item item) {
        return byItem(item) instanceof ShulkerBoxBlock s ? s.color : null;
    }
}
