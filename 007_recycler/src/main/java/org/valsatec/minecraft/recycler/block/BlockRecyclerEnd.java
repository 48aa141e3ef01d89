// The ender recycler block.
package org.valsatec.minecraft.recycler.block;

import net.minecraft.block.BlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockReader;

import org.valsatec.minecraft.recycler.tileentity.TileEntityRecyclerEnd;

/**
 * Inherits facing, use and replacement handling from `BlockBase` unchanged. It differs only in
 * creating a new `TileEntityRecyclerEnd` per block and in lacking `ENABLED`.
 */
public class BlockRecyclerEnd extends BlockBase {
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return new TileEntityRecyclerEnd();
    }
}
