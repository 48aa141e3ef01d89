/*
 * Variant of the working table that keeps its parent's states and server ticking but creates a
 * TileEntityDTChest instead of a TileEntityDTWork.
 */
package org.valsatec.minecraft.dt.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.tileentity.TileEntityDTChest;

/**
 * The table with a chest (DT_W_C): working, input and output slots.
 */
public class BlockDTWorkChest extends BlockDTWork {
    public BlockDTWorkChest(Properties properties) {
        super(properties);
    }

    /**
     * Uses the shared wood properties from getBuilder.
     */
    public BlockDTWorkChest() {
        this(getBuilder());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos blockPos, BlockState blockState) {
        return new TileEntityDTChest(blockPos, blockState);
    }
}
