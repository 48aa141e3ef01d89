// The recycler block: lit (ENABLED) while its fuel burns.
package org.valsatec.minecraft.recycler.block;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockReader;

import org.valsatec.minecraft.recycler.tileentity.TileEntityRecycler;

public class BlockRecycler extends BlockBase {
    /**
     * Only this block's states carry `ENABLED`. `BlockRecyclerEnd` has `FACING` alone.
     */
    public static final BooleanProperty ENABLED = BooleanProperty.func_177716_a("enabled");

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // The parent call adds `FACING` first, so recycler states hold both `FACING` and
        // `ENABLED`.
        super.func_206840_a(builder);
        builder.func_206894_a(ENABLED);
    }

    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        // Each placed block gets its own fresh `TileEntityRecycler`.
        return new TileEntityRecycler();
    }
}
