/*
 * A menu for a table, opened either from a placed block or from an item in the player's inventory.
 * It lays out one contiguous run of slots for each table container (I, W, A, O, V), followed by
 * the 36 player slots, and records each run's start index and size. quickMoveStack uses those
 * ranges, together with the slot remembered by clicked, to move stacks only between one table
 * group and the player inventory. Tracked table data is registered when the menu is built, and its
 * changes are passed on to listeners. Button actions travel as enum ordinals from sendAction to
 * clickMenuButton, which dispatches them to the table controller or to the HEAD_* sorting and
 * bulk-move helpers.
 */
package org.valsatec.minecraft.dt.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.tileentity.DTController;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.tileentity.TableBase;
import org.valsatec.minecraft.dt.tileentity.TableDefault;
import org.valsatec.minecraft.dt.util.Utils;

public class ContainerTable extends AbstractContainerMenu {
    private final Player player;
    private final Table table;
    /**
     * Player inventory index of the table item, or -1 when the menu isn't tied to an item.
     * stillValid reads it, and the player slot at this index is locked against taking.
     */
    private final int tableSlot;
    /**
     * The "tid" tag value of the item in tableSlot when the menu opened, or -1. isDerivedFrom
     * compares other stacks against it.
     */
    private final int tableId;

    /**
     * Created on the first registration. It stays null when nothing listens, which
     * onContainerDataChanged tolerates.
     */
    @Nullable
    private List<Consumer<Integer>> containerDataListeners;

    public void addContainerDataListeners(Consumer<Integer> containerDataListener) {
        if (containerDataListeners == null)
            containerDataListeners = new ArrayList<>();

        containerDataListeners.add(containerDataListener);
    }

    protected void onContainerDataChanged(Integer slot) {
        // The field is read once so the null check and the loop see the same list. Listeners run
        // in registration order and receive the index of the changed data value.
        List<Consumer<Integer>> l = containerDataListeners;
        if (l != null)
            l.forEach(c -> c.accept(slot));
    }

    public ContainerTable(MenuType<ContainerTable> menuType, int windowId, Inventory playerInventory, Table table, int slot) {
        super(menuType, windowId);
        this.player = playerInventory.player;
        this.table = table;
        this.tableSlot = slot;

        // With slot -1 an empty stack is passed instead of reading the inventory, and a missing
        // tag falls back to -1. For example, an item tagged with tid 7 gives tableId 7.
        tableId = Utils.getTag(slot != -1 ? playerInventory.getItem(tableSlot) : ItemStack.EMPTY)
                .map(e -> e.getInt("tid"), -1);

        // The table supplies the synced values and calls onContainerDataChanged with the index of
        // each value that changes.
        ContainerData containerData = table.newTrackedData(this::onContainerDataChanged);
        addDataSlots(containerData);
        // On the client, every tracked value is set to 0 so it starts from a known value until the
        // server's updates arrive.
        if (player.level().isClientSide) {
            for (int i = 0; i < containerData.getCount(); ++i)
                containerData.set(i, 0);
        }

        // Besides adding slots, this fills the index and size fields that every slot getter and
        // quickMoveStack depend on.
        addSlots(playerInventory);
    }

    /**
     * The packet carries the mode byte and then the inventory slot byte, read in that order. A
     * slot of -1 survives because readByte is signed. The four factories differ only in the menu
     * type they pass.
     */
    public static ContainerTable createContainer(int windowId, Inventory inventory, FriendlyByteBuf byteBuf) {
        int mode = byteBuf.readByte();
        int slot = byteBuf.readByte();
        return new ContainerTable(ModMenus.DT.get(), windowId, inventory, new TableBase(Table.Mode.of(mode)), slot);
    }

    public static ContainerTable createAlembicContainer(int windowId, Inventory inventory, FriendlyByteBuf byteBuf) {
        int mode = byteBuf.readByte();
        int slot = byteBuf.readByte();
        return new ContainerTable(ModMenus.DT_A.get(), windowId, inventory, new TableBase(Table.Mode.of(mode)), slot);
    }

    public static ContainerTable createContainerItem(int windowId, Inventory inventory, FriendlyByteBuf byteBuf) {
        int mode = byteBuf.readByte();
        int slot = byteBuf.readByte();
        return new ContainerTable(ModMenus.DT_ITEM.get(), windowId, inventory, new TableBase(Table.Mode.of(mode)), slot);
    }

    public static ContainerTable createAlembicContainerItem(int windowId, Inventory inventory, FriendlyByteBuf byteBuf) {
        int mode = byteBuf.readByte();
        int slot = byteBuf.readByte();
        return new ContainerTable(ModMenus.DT_A_ITEM.get(), windowId, inventory, new TableBase(Table.Mode.of(mode)), slot);
    }

    public Table getTable() {
        return table;
    }

    /**
     * The slot getters index the slots list with absolute positions recorded in addSlots. The
     * named W and A positions are set only when those groups are laid out.
     */
    public SlotTable getItemSlot() {
        return (SlotTable) slots.get(iIndex);
    }

    public SlotTable getDiskSlot() {
        return (SlotTable) slots.get(diskSlot);
    }

    public SlotTable getBookSlot() {
        return (SlotTable) slots.get(bookSlot);
    }

    public SlotTable getVialSlot() {
        return (SlotTable) slots.get(vialSlot);
    }

    public SlotTable getFuelSlot() { return (SlotTable) slots.get(fuelSlot); }

    public SlotTable getBondSlot() { return (SlotTable) slots.get(bondSlot); }

    public SlotTable getBlazeSlot() { return (SlotTable) slots.get(blazeSlot); }
    public SlotTable getPotion1Slot() { return (SlotTable) slots.get(potion1Slot); }
    public SlotTable getPotion2Slot() { return (SlotTable) slots.get(potion2Slot); }
    public SlotTable getPotion3Slot() { return (SlotTable) slots.get(potion3Slot); }
    public SlotTable getDustSlot() { return (SlotTable) slots.get(dustSlot); }
    public SlotTable getCopperSlot() { return (SlotTable) slots.get(copperSlot); }

    /**
     * True only when the menu came from an item and this stack carries the same tid. With tableId
     * -1 nothing matches, so the canPlace rule from addSlots then accepts every stack.
     */
    public boolean isDerivedFrom(ItemStack itemStack) {
        return tableId != -1 && tableId == Utils.getTag(itemStack).map(e -> e.getInt("tid"), -1);
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the table item has left its slot or been replaced by a stack with
        // another tid.
        if (tableId != -1 && !isDerivedFrom(player.getInventory().getItem(tableSlot)))
            return false;

        // A TableDefault decides for itself whether the player may keep using it. Any other table
        // stays valid here.
        if (table instanceof TableDefault tableDefault)
            return tableDefault.canInteract(player);
        return true;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);

        if (table instanceof TableDefault tableDefault) {
            tableDefault.disarm(player);
        }
    }

    /**
     * Clicks less than 300 ms apart count as one gesture. clickSlotId keeps the first click's
     * slot, and the timestamp is refreshed on every click.
     */
    private long clickSlotDelay = 300;
    private int clickSlotId;
    private long clickSlotTimestamp;

    @Override
    public void clicked(int slotId, int dragType, ClickType clickTypeIn, Player player) {
        // Example: a click on slot 5 at 0 ms and one on slot 40 at 200 ms leave clickSlotId at 5.
        // A further click at 600 ms is more than 300 ms after 200, so it sets the new slot.
        if (this.clickSlotTimestamp < System.currentTimeMillis() - this.clickSlotDelay)
            this.clickSlotId = slotId;
        this.clickSlotTimestamp = System.currentTimeMillis();

        super.clicked(slotId, dragType, clickTypeIn, player);
    }

    /**
     * Sizes of each container group.
     */
    private int iSize, wSize, aSize, vSize, oSize, pSize;

    private int diskSlot, bookSlot, vialSlot, fuelSlot, bondSlot;
    private int blazeSlot, potion1Slot, potion2Slot, potion3Slot, dustSlot, copperSlot;

    /**
     * Start index of each group in slots. The groups follow each other in the order I, W, A, O, V,
     * P.
     */
    private int wIndex, aIndex, iIndex, oIndex, vIndex, pIndex;

    @Override
    public ItemStack quickMoveStack(Player player, int startIndex) {
        ItemStack copyItemStack = ItemStack.EMPTY;
        Slot slot = slots.get(startIndex);
        if (slot.hasItem()) {
            ItemStack itemStack = slot.getItem();
            copyItemStack = itemStack.copy();

            // A stack in I, W, O or A goes to the player inventory, filling from the last player
            // slot backwards. This happens only when clickSlotId lies in the same group, so a
            // rapid follow-up click on another group moves nothing.
            if (((clickSlotId >= wIndex && clickSlotId < wIndex + wSize) && (startIndex >= wIndex && startIndex < wIndex + wSize))
                    || ((clickSlotId >= iIndex && clickSlotId < iIndex + iSize) && (startIndex >= iIndex && startIndex < iIndex + iSize))
                    || ((clickSlotId >= oIndex && clickSlotId < oIndex + oSize) && (startIndex >= oIndex && startIndex < oIndex + oSize))
                    || ((clickSlotId >= aIndex && clickSlotId < aIndex + aSize) && (startIndex >= aIndex && startIndex < aIndex + aSize)))
                if (!moveItemStackTo(itemStack, pIndex, pIndex+pSize, true))
                    return ItemStack.EMPTY;

            // From the player inventory, W is tried first, then A, then I. The && chain stops at
            // the first group that takes any part of the stack. V slots are never a source or a
            // target here.
            if ((clickSlotId >= pIndex && clickSlotId < pIndex + pSize) && (startIndex >= pIndex && startIndex < pIndex + pSize)) {
                if (!moveItemStackTo(itemStack, wIndex, wIndex + wSize, false)
                        && !moveItemStackTo(itemStack, aIndex, aIndex + aSize, false)
                        && !moveItemStackTo(itemStack, iIndex, iIndex + iSize, false))
                    return ItemStack.EMPTY;

                // Reached only after some of the stack moved into the table, so the recipe is
                // refreshed whenever the table's contents changed this way.
                if (table instanceof TableDefault tableDefault)
                    tableDefault.requestUpdateRecipe();
            }

            // A fully moved stack clears the slot. Otherwise the slot is marked changed so the
            // reduced count syncs.
            if (itemStack.isEmpty())
                slot.set(ItemStack.EMPTY);
            else
                slot.setChanged();

            // Returning EMPTY when nothing moved, including clicks whose group doesn't match,
            // tells the vanilla caller to stop repeating the quick move.
            if (itemStack.getCount() == copyItemStack.getCount())
                return ItemStack.EMPTY;
        }

        return copyItemStack;
    }

    public void commandHeadS(Player player) {
        ModDT.LOGGER.debug("commandHeadS");

        // Sorts the O group. All O stacks are taken out, ordered by description id, and merged
        // back, so equal items combine into fuller stacks.
        NonNullList<ItemStack> items = NonNullList.create();
        for (int j = 0; j < oSize; j++) {
            Slot slot = getSlot(oIndex + j);
            items.add(slot.getItem());
            slot.set(ItemStack.EMPTY);
        }

        // List.sort is stable, so stacks with the same id keep their previous relative order.
        // Empty stacks take part in the sort, but moving them places nothing.
        items.sort(Comparator.comparing(ItemStack::getDescriptionId));

        for (int j = 0; j < oSize; j++) {
            // moveItemStackTo first tops up matching stacks already placed, then uses the first
            // empty O slot, so the items end up packed toward the start of the group.
            moveItemStackTo(items.get(j), oIndex, oIndex + oSize, false);
        }
    }

    public void commandHeadD(Player player) {
        ModDT.LOGGER.debug("commandHeadD");

        // Moves every O slot into the player inventory. Setting clickSlotId to each slot first
        // makes quickMoveStack's same-group check pass.
        for (int i = oIndex; i < oIndex + oSize; i++) {
            clickSlotId = i;
            quickMoveStack(player, i);
        }
    }

    public void commandHeadU(Player player) {
        ModDT.LOGGER.debug("commandHeadU");

        // Starting at pIndex + 9 skips the hotbar (player ids 0 to 8), so only the 27
        // main-inventory slots move into the table.
        for (int i = pIndex + 9; i < pIndex + pSize; i++) {
            clickSlotId = i;
            quickMoveStack(player, i);
        }
    }

    private void addSlots(Inventory playerInventory) {
        // Rejects the stack this menu was opened from, so the table item can't be placed into the
        // slots that use this rule.
        Function<ItemStack, Boolean> canPlace = s -> !isDerivedFrom(s);

        iSize = table.getInventoryI().getContainerSize();
        wSize = table.getInventoryW().getContainerSize();
        aSize = table.getInventoryA().getContainerSize();
        vSize = table.getInventoryV().getContainerSize();
        oSize = table.getInventoryO().getContainerSize();
        // inventory3x3 has 9 entries, giving 9 * 4 = 36 player slots.
        pSize = ContainerTable.inventory3x3.length * 4;

        int index = 0;

        iIndex = index;
        addSlot(new SlotTable(table.getInventoryI(), index++ - iIndex, 56, 36).setCanPlace(canPlace));
        if (getMode().hasISlots()) {
            for (int[] i : inventory9x3)
                addSlot(new SlotTable(table.getInventoryI(), index++ - iIndex, i[0] - 61 + 1, i[1] + 17 + 1).setCanPlace(canPlace));
        } else {
            for (int i = 1; i < table.getInventoryI().getContainerSize(); i++)
                addSlot(new SlotTable(table.getInventoryI(), index++ - iIndex, Integer.MIN_VALUE, Integer.MIN_VALUE).setActive(false).setCanPlace(p -> false).setCanTake(p -> false));
        }

        wIndex = index;
        if (getMode().hasWSlots()) {
            diskSlot = index;
            addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, 32, 54));
            bookSlot = index;
            addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, 8, 54));
            vialSlot = index;
            addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, 8, 36));
            fuelSlot = index;
            // The fuel slot exists in every W layout but is active only when the mode uses flame
            // or blaze fuel.
            addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, 80, 54).setActive(getMode().hasFuelFlame() || getMode().hasFuelBlaze()));
            bondSlot = index;
            // This anonymous subclass caps the bond slot at one item.
            addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, 8, 18) {
                @Override public int getMaxStackSize() { return 1; }
            });
            // Five more W slots sit in a row at y 90, from x 8 to x 80.
            for (int i = 0; i < 5; i++) {
                addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, 7 + 18 * i + 1, 90));
            }
        } else {
            for (int i = 0; i < table.getInventoryW().getContainerSize(); i++)
                addSlot(new SlotTable(table.getInventoryW(), index++ - wIndex, Integer.MIN_VALUE, Integer.MIN_VALUE).setActive(false));
        }

        // The A check below reads the table's own mode instead of getMode(), so creative players
        // aren't switched to mode 0 for this group as they are for the others.
        aIndex = index;
        // Unlike the other groups, A slots are added only when the mode allows them, and no hidden
        // placeholders are made. Without A slots, aIndex equals oIndex and the A container holds no
        // slots, so the A range is empty.
        if (table.getMode().hasASlots()) {
            blazeSlot = index;
            addSlot(new SlotTable(table.getInventoryA(), index++ - aIndex, 80, 54));
            potion1Slot = index;
            addSlot(new SlotTable(table.getInventoryA(), index++ - aIndex, 8, 18));
            potion2Slot = index;
            addSlot(new SlotTable(table.getInventoryA(), index++ - aIndex, 8, 36));
            potion3Slot = index;
            addSlot(new SlotTable(table.getInventoryA(), index++ - aIndex, 8, 54));
            dustSlot = index;
            addSlot(new SlotTable(table.getInventoryA(), index++ - aIndex, 80, 18));
            copperSlot = index;
            addSlot(new SlotTable(table.getInventoryA(), index++ - aIndex, 32, 54));
        }

        oIndex = index;
        if (getMode().hasOSlots()) {
            // O uses the same 3-by-9 shape as I, placed at x 184 to 220, and rejects the table
            // item.
            for (int[] i : inventory9x3)
                addSlot(new SlotTable(table.getInventoryO(), index++ - oIndex, i[0] + 183 + 1, i[1] + 17 + 1).setCanPlace(canPlace));
        } else {
            for (int i = 0; i < table.getInventoryO().getContainerSize(); i++)
                addSlot(new SlotTable(table.getInventoryO(), index++ - oIndex, Integer.MIN_VALUE, Integer.MIN_VALUE).setActive(false));
        }

        vIndex = index;
        // The 3-by-3 V grid at x 116 and y 18 accepts and gives items only while the table is in
        // recipe editing.
        for (int[] i : inventory3x3)
            addSlot(new SlotTable(table.getInventoryV(), index++ - vIndex, i[0] + 115 + 1, i[1] + 17 + 1).setCanPlace(s -> table.isRecipeEditing()).setCanTake(p -> table.isRecipeEditing()));

        // Main Player Inventory
        pIndex = index;
        // Row -1 is the hotbar (player ids 0 to 8), drawn at y 184. Rows 0 to 2 hold ids 9 to 35
        // at y 126, 144 and 162. The slot holding the table item can't be taken from; with
        // tableSlot -1, no slot is locked.
        for (int y = -1; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                int id = index++ - pIndex;
                addSlot(new SlotTable(playerInventory, id, (x * 18 + 7 + 1), y == -1 ? 184 : (y * 18 + 125 + 1)).setCanTake(p -> id != tableSlot).setCanPlace(canPlace));
            }
        }
    }

    private Table.Mode getMode() {
        // Creative players always get mode 0's layout for I, W and O and for the fuel flag.
        if (player.isCreative())
            return Table.Mode.of(0);
        return table.getMode();
    }

    protected Map<Pair<Integer, Integer>, Slot> slotByXYMap = new HashMap<>();

    @Override
    protected Slot addSlot(Slot slot) {
        // Indexes every slot by screen position, and later slots replace earlier ones at the same
        // spot. For example, with both W and A laid out, the copper slot at (32, 54) replaces the
        // disk slot, and all hidden placeholders share one key.
        slotByXYMap.put(Pair.of(slot.x, slot.y), slot);
        return super.addSlot(slot);
    }

    /**
     * Offsets for a 3-by-3 grid in 18-pixel steps, row by row. Entry x + 3y holds (18x, 18y); for
     * example, entry 4 is (18, 18).
     */
    static int[][] inventory3x3 = new int[9][2];
    static {
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 3; x++) {
                inventory3x3[x+y*3][0] = x * 18;
                inventory3x3[x+y*3][1] = y * 18;
            }
    }

    /**
     * The entries form 9 rows of 3 columns. Entry x + 3y holds (18x, 18y); for example, entry 7 is
     * (18, 36).
     */
    static int[][] inventory9x3 = new int[27][2];
    static {
        for (int y = 0; y < 9; y++)
            for (int x = 0; x < 3; x++) {
                inventory9x3[x+y*3][0] = x * 18;
                inventory9x3[x+y*3][1] = y * 18;
            }
    }

    /**
     * Each action travels as its ordinal, so the order of the constants is the button-id protocol
     * between the two sides.
     */
    public static enum Action {
        START, CANCEL, TOGGLE_AUTO, NEXT, HEAD_S, HEAD_D, HEAD_U, CREATE, COMMIT, REMOVE, ENABLE
    }

    /**
     * Sends the action's ordinal as a menu button click through the client game mode. Nothing is
     * sent when there is no game mode.
     */
    public void sendAction(ContainerTable.Action action) {
        var gameMode = Minecraft.getInstance().gameMode;
        if (gameMode != null) {
            gameMode.handleInventoryButtonClick(this.containerId, action.ordinal());
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int actionId) {
        // Ids outside the enum's range are ignored before the base handling runs.
        if (actionId >= 0 && actionId < ContainerTable.Action.values().length) {
            handleAction(player, ContainerTable.Action.values()[actionId]);
        }
        return super.clickMenuButton(player, actionId);
    }

    private void handleAction(Player player, ContainerTable.Action action) {
        // Assumes the table is a DTController. Any other Table makes this cast throw a
        // ClassCastException.
        DTController playerController = (DTController) getTable();
        switch (action) {
            case START -> playerController.commandStarted();
            case CANCEL -> {
                playerController.commandCancelled();
                playerController.commandCancel();
            }
            case TOGGLE_AUTO -> playerController.commandStartedPermanently();
            case NEXT -> playerController.commandBrowse();
            case HEAD_S -> commandHeadS(player);
            case HEAD_D -> commandHeadD(player);
            case HEAD_U -> commandHeadU(player);
            case CREATE -> playerController.commandCreate();
            case COMMIT -> playerController.commandCommit();
            case REMOVE -> playerController.commandRemove();
            case ENABLE -> playerController.commandEnable();
        }
    }
}
