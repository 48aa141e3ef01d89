package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.core.Table;
import org.valsatec.minecraft.dt.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.dt.registry.ModMenus;

public class TileEntityDTChest extends TileEntityDTBase {
    public TileEntityDTChest(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntityTypes.DT_C.value(), blockPos, blockState, ModMenus.DT.value());
    }

    @Override
    protected BaseTable createContainer() {
        return new TableDT(getTableMode());
    }

    public static Table.Mode getTableMode() {
        return Table.Mode.of(0).setWSlots().setISlots().setOSlots();
    }
}
