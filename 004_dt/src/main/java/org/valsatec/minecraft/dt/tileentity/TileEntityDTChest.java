package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.registry.ModMenus;

public class TileEntityDTChest extends TileEntityDTBase {
    public TileEntityDTChest(BlockPos blockPos, BlockState blockState) {
        super(ModTileEntityTypes.DT_W_C.get(), blockPos, blockState, ModMenus.DT.get());
    }

    @Override
    protected BaseTable createContainer() {
        return new TableDT(getTableMode());
    }

    public static Table.Mode getTableMode() {
        return Table.Mode.of(0).setWSlots().setISlots().setOSlots();
    }
}
