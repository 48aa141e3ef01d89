// Stand-in for Minecraft's menu: slots, data slots, the carried stack and the clicks this project sends.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> data = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private int stateId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        this.data.add(data);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * Hands a carried stack back for any player; the game does this only for a server player, and
     * drops the stack instead when that player is gone.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    private ContainerSynchronizer synchronizer;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        remoteSlots.clear();
        remoteData.clear();
        broadcastChanges();
    }

    /** Sends the slots and data values that changed since the last call. */
    public void broadcastChanges() {
        // Only slots and data values are compared here; the game also keeps the carried stack in
        // step.
        if (synchronizer == null) {
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (i >= remoteSlots.size() || !ItemStack.matches(remoteSlots.get(i), stack)) {
                if (i >= remoteSlots.size()) {
                    remoteSlots.add(stack.copy());
                } else {
                    remoteSlots.set(i, stack.copy());
                }
                synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        int id = 0;
        for (ContainerData d : data) {
            for (int j = 0; j < d.getCount(); j++, id++) {
                int value = d.get(j);
                if (id >= remoteData.size() || remoteData.get(id) != value) {
                    if (id >= remoteData.size()) {
                        remoteData.add(value);
                    } else {
                        remoteData.set(id, value);
                    }
                    synchronizer.sendDataChange(this, id, value);
                }
            }
        }
    }

    /** A data value the server sent. */
    public void setData(int id, int value) {
        for (ContainerData d : data) {
            if (id < d.getCount()) {
                d.set(id, value);
                return;
            }
            id -= d.getCount();
        }
    }

    /** A slot content the server sent. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        slots.get(slot).set(stack);
        this.stateId = stateId;
    }

    public int getStateId() {
        return stateId;
    }

    public int incrementStateId() {
        return stateId = stateId + 1 & 32767;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /** The pickup and quick-move clicks, as the game runs them. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only QUICK_MOVE and PICKUP do anything here; the game also runs the other click types
        // and drops the carried stack on a click outside the menu.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) {
                return;
            }
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (type == ClickType.PICKUP && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack in = slot.getItem();
            ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
            if (!carried.isEmpty() && carried.getItem().overrideStackedOnOther(carried, slot, action, player)) {
                return;
            }
            if (!in.isEmpty() && in.getItem().overrideOtherStackedOnMe(in, carried, slot, action, player, net.minecraft.world.entity.SlotAccess.of(this::getCarried, this::setCarried))) {
                return;
            }
            // Both buttons put in the whole carried stack here; in the game a secondary click puts
            // in one item.
            if (in.isEmpty()) {
                if (!carried.isEmpty()) {
                    carried = slot.safeInsert(carried);
                }
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    carried = slot.remove(action == ClickAction.PRIMARY ? in.getCount() : (in.getCount() + 1) / 2);
                    slot.onTake(player, carried);
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(in, carried)) {
                        carried = slot.safeInsert(carried);
                    } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack old = in;
                        slot.set(carried);
                        carried = old;
                    }
                }
            }
        }
    }

    /** Moves the stack into the slots from start to end (excluded), merging first; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack in = slot.getItem();
                if (!in.isEmpty() && ItemStack.isSameItemSameComponents(stack, in)) {
                    int max = slot.getMaxStackSize(in);
                    int total = in.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        in.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (in.getCount() < max) {
                        stack.shrink(max - in.getCount());
                        in.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int max = slot.getMaxStackSize(stack);
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
