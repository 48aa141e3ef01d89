/*
 * Abstract recycler tile entity that ticks, provides a named menu and supplies a RecyclerContainer
 * through RecyclerContainerProvider. createMenu wraps the container that getContainer returns for
 * the opening player in a ContainerRecycler registered as ModContainers.RECYCLER.
 */
package org.valsatec.minecraft.recycler.tileentity;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.INamedContainerProvider;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntityType;

import org.valsatec.minecraft.recycler.gui.ContainerRecycler;
import org.valsatec.minecraft.recycler.registry.ModContainers;

public abstract class TileEntityBase extends TileEntity implements RecyclerContainerProvider, ITickableTileEntity,
        INamedContainerProvider {
    protected TileEntityBase(TileEntityType<?> typeIn) {
        super(typeIn);
    }

    @Override
    public Container createMenu(int windowId, PlayerInventory playerInventory, PlayerEntity player) {
        // Each call builds a fresh ContainerRecycler around the container getContainer returns for
        // this player, using the window id and player inventory the caller supplies.
        return new ContainerRecycler(ModContainers.RECYCLER, windowId, playerInventory, getContainer(player));
    }
}
