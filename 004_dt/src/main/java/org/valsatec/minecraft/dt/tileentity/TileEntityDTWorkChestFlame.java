package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.block.BlockDTWorkChestFlame;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.registry.ModMenus;

public class TileEntityDTWorkChestFlame extends TileEntityDTBase {
    public TileEntityDTWorkChestFlame(BlockPos blockPos, BlockState blockState) {
        super(ModTileEntityTypes.DT_W_C_F.get(), blockPos, blockState, ModMenus.DT.get());
    }

    @Override
    protected BaseTable createContainer() {
        // The anonymous subclass maps the table's enabled flag onto BlockDTWorkChestFlame.ENABLED
        // and returns the changed state.
        return new TableDT(getTableMode()) {
            @Override
            protected BlockState updateBlockStateEnabled(BlockState state, boolean enabled) {
                return state.setValue(BlockDTWorkChestFlame.ENABLED, enabled);
            }
        };
    }

    /**
     * Static, so the mode can be read without an instance.
     */
    public static Table.Mode getTableMode() {
        return Table.Mode.of(0).setWSlots().setISlots().setOSlots().setFuelFlame();
    }
}
