// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack and the clicks that move stacks.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract boolean m_6875_(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Left click (PICKUP) takes, puts or swaps with the carried stack; QUICK_MOVE moves a stack to the other part; SWAP trades with a hotbar slot. */
    public void m_150399_(int index, int button, ClickType type, Player player) {
        if (index < 0 || index >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(index);
        ItemStack inSlot = slot.getItem();
        switch (type) {
            // The button is ignored and like stacks are swapped; Minecraft merges them and lets a
            // right click move half.
            case PICKUP -> {
                if (carried.m_41619_()) {
                    carried = inSlot;
                    slot.set(ItemStack.f_41583_);
                } else if (slot.m_5857_(carried)) {
                    if (inSlot.m_41619_()) {
                        slot.set(carried.m_41620_(slot.getMaxStackSize(carried)));
                        if (carried.m_41619_()) carried = ItemStack.f_41583_;
                    } else {
                        slot.set(carried);
                        carried = inSlot;
                    }
                }
            }
            // Runs once; Minecraft repeats it while the slot still holds the same item.
            case QUICK_MOVE -> quickMoveStack(player, index);
            case SWAP -> {
                ItemStack hotbar = player.getInventory().m_8020_(button);
                if (hotbar.m_41619_() || slot.m_5857_(hotbar)) {
                    player.getInventory().m_6836_(button, inSlot);
                    slot.set(hotbar);
                }
            }
            default -> {
            }
        }
    }

    /** Moves the stack into the first free slots of [start, end) that accept it; true when something moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end) {
        boolean moved = false;
        // Only empty slots are filled; Minecraft first tops up matching stacks and can scan in
        // reverse.
        for (int i = start; i < end && !stack.m_41619_(); i++) {
            Slot slot = f_38839_.get(i);
            if (slot.getItem().m_41619_() && slot.m_5857_(stack)) {
                slot.set(stack.m_41620_(slot.getMaxStackSize(stack)));
                moved = true;
            }
        }
        return moved;
    }
}
