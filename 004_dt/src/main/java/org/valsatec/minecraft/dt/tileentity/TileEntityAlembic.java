/*
 * Alembic block entity: it passes its registered type and menu to TileEntityBase and supplies a
 * container whose mode enables the A slots and blaze fuel.
 */
package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;

public class TileEntityAlembic extends TileEntityBase {

    public TileEntityAlembic(BlockPos blockPos, BlockState blockState) {
        super(ModTileEntityTypes.DT_A.get(), blockPos, blockState, ModMenus.DT_A.get());
    }

    @Override
    protected BaseTable createContainer() {
        return new BaseTable(Table.Mode.of(0).setASlots().setFuelBlaze());
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("corail_dt.block.dt_a");
    }
}
