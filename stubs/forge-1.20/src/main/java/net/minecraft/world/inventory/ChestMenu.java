// Stand-in for Minecraft's ChestMenu: rows of container slots, then the player's 27 inventory slots and 9 hotbar slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.rows = rows;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < 9; j++) m_38897_(new Slot(container, j + i * 9, 8 + j * 18, 18 + i * 18));
        }
        int top = (rows - 4) * 18;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) m_38897_(new Slot(inventory, j + i * 9 + 9, 8 + j * 18, 103 + i * 18 + top));
        }
        for (int j = 0; j < 9; j++) m_38897_(new Slot(inventory, j, 8 + j * 18, 161 + top));
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.getItem();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = stack.m_41777_();
        boolean fromContainer = index < rows * 9;
        // This call passes no reverse flag, while Minecraft's passes true for stacks leaving the
        // chest, so they fill the player's slots from the hotbar end first.
        if (!moveItemStackTo(stack, fromContainer ? rows * 9 : 0, fromContainer ? f_38839_.size() : rows * 9)) {
            return ItemStack.f_41583_;
        }
        slot.set(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return copy;
    }
}
