/*
 * Block entity for the DT block, binding the DT block entity type and DT menu type to the shared
 * table base.
 */
package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.item.ItemDisk;
import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;

public class TileEntityDT extends TileEntityDTBase {
	
	public TileEntityDT(BlockPos pos, BlockState state) {
		super((BlockEntityType) ModTileEntityTypes.DT.get(), pos, state, (MenuType) ModMenus.DT.get());
	}
	
	/**
	 * Supplies a TableDT in mode 0 whose disk stack is a new ItemDisk.DISK stack on every call.
	 */
	@Override
	protected TileEntityBase.BaseTable createContainer() {
		return new TableDT(Table.Mode.of(0)) {
			@Override
			public ItemStack getDiskStack() {
				return new ItemStack(ItemDisk.DISK);
			}
		};
	}
	
	/**
	 * Translation key for the default display name.
	 */
	protected Component getDefaultName() {
		return Component.translatable("corail_dt.block.dt");
	}
}
