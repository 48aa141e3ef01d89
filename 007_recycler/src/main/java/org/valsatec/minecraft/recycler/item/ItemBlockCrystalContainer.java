/*
 * Block item for the crystal container block, placed in the recycler tab with the same limit of 64
 * used by the other items here.
 */
package org.valsatec.minecraft.recycler.item;

import net.minecraft.block.Block;
import net.minecraft.item.BlockItem;

import org.valsatec.minecraft.recycler.registry.ModTabs;

public class ItemBlockCrystalContainer extends BlockItem {

    public ItemBlockCrystalContainer(Block block) {
        super(block, new Properties().func_200916_a(ModTabs.TAB_RECYCLER).func_200917_a(64));
    }
}
