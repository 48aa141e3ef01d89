/*
 * Block item built from ItemBase's default 64-stack properties and listed in the mod tab through
 * ItemBase.
 */
package org.valsatec.minecraft.dt.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class ItemBlockCrystalTable extends BlockItem implements ItemBase {

    public ItemBlockCrystalTable(Block block) {
        super(block, ItemBase.getBuilder());
    }
}
