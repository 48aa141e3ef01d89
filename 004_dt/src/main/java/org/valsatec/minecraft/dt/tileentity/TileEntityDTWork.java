/*
 * Binds a block entity to the DT_W block entity type and the DT menu type, and supplies a TableDT
 * container built from a fixed table mode.
 */
package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.registry.ModMenus;

public class TileEntityDTWork extends TileEntityDTBase {

    public TileEntityDTWork(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModTileEntityTypes.DT_W.get(), pos, state, (MenuType) ModMenus.DT.get());
    }

    @Override
    protected BaseTable createContainer() {
        return new TableDT(getTableMode());
    }

    /**
     * Static, so it can be called without a block entity; it builds the mode from Mode.of(0) and
     * then applies setWSlots.
     */
    public static Table.Mode getTableMode() {
        return Table.Mode.of(0).setWSlots();
    }

}
