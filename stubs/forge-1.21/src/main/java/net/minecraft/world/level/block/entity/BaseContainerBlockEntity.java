// Stand-in for Minecraft's container block entity: a named menu provider.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * In this stub canOpen always allows, unlike Minecraft, which checks the container's lock; and
 * since nothing sets the name, getName always gives the default name.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    private Component name;

    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    protected abstract Component getDefaultName();

    protected abstract NonNullList<ItemStack> getItems();

    protected abstract void setItems(NonNullList<ItemStack> items);

    protected abstract AbstractContainerMenu createMenu(int id, Inventory inventory);

    public Component getName() {
        return name != null ? name : getDefaultName();
    }

    public Component getDisplayName() {
        return getName();
    }

    public boolean canOpen(Player player) {
        return true;
    }

    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return canOpen(player) ? createMenu(id, inventory) : null;
    }

    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }
}
