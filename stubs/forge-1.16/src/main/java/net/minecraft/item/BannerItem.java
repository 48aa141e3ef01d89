// Stand-in for Minecraft's BannerItem.
package net.minecraft.item;

import net.minecraft.block.Block;

public class BannerItem extends BlockItem {
    public BannerItem(Block block, Properties properties) {
        super(block, properties);
    }
}
