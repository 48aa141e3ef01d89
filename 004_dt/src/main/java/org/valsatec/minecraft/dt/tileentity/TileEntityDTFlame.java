package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.block.BlockDTFlame;
import org.valsatec.minecraft.dt.core.Table;
import org.valsatec.minecraft.dt.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.dt.registry.ModMenus;

/**
 * Same slots as the chest plus the fuel flame, which turns on burning, temperature, fire and
 * overheat.
 */
public class TileEntityDTFlame extends TileEntityDTBase {
    public TileEntityDTFlame(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntityTypes.DT_F.value(), blockPos, blockState, ModMenus.DT.value());
    }

    @Override
    protected BaseTable createContainer() {
        // Mirrors the table's enabled state into the block's ENABLED property.
        return new TableDT(getTableMode()) {
            @Override
            protected BlockState updateBlockStateEnabled(BlockState state, boolean enabled) {
                return state.setValue(BlockDTFlame.ENABLED, enabled);
            }
        };
    }

    public static Table.Mode getTableMode() {
        return Table.Mode.of(0).setWSlots().setISlots().setOSlots().setFuelFlame();
    }
}
