package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.block.BlockDTWorkChestBlaze;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;

public class TileEntityDTWorkChestBlaze extends TileEntityDTBase
{
    public TileEntityDTWorkChestBlaze(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModTileEntityTypes.DT_W_C_B.get(), pos, state);
    }

    protected TileEntityDTBase.BaseTable createContainer() {
        return new TileEntityDTBase.BaseTable(Table.Mode.of(0).setWSlots().setISlots().setOSlots().setFuelBlaze()) {
            // The override returns a copy of the state with ENABLED set, which ties the table's
            // status to the block's visuals.
            protected BlockState updateBlockStateEnabled(BlockState state, boolean isEnabled) {
                return (BlockState)state.m_61124_(BlockDTWorkChestBlaze.ENABLED, isEnabled);
            }
        };
    }

    protected Component m_6820_() {
        // Uses the same translation key that the block returns, so the screen title matches the
        // block name.
        return Component.m_237115_("corail_dt.block.dt_w_c_b");
    }
}
