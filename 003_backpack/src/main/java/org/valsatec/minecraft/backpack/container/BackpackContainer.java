/*
 * Builds and drives the menu opened for a backpack. The constructor registers the backpack state
 * as data slots and then lays out slots in a fixed order: top grid, left and right additions, left
 * and right pockets, and finally the 36 player slots. Each region's first menu index and size are
 * recorded in the public *Start and *Limit fields, and quickMoveStack, swap and move find their
 * slots through them. Tab switches from the client go through updateStateFromClient, which reloads
 * the top contents and notifies the state listeners. Bulk moves load non-active inventories by key
 * from the backpack NBT on demand and save back only the keys they touched.
 */
package org.valsatec.minecraft.backpack.container;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.data.BackpackTagData;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.registry.ModMenus;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.InventoryUtils;
import org.valsatec.minecraft.backpack.util.Utils;

/**
 * Menu whose slot indices are fixed once by addSlots; nothing adds slots later, so the region
 * fields stay valid for the menu's lifetime.
 */
public class BackpackContainer extends BackpackRecipeBookMenu {
    final private Inventory playerInventory;
    final private BackpackInventory inventory;
    final private BackpackState state;
    final private BackpackTagData tagData;
    /**
     * Player inventory slot that holds the backpack, or -1 when no slot is tracked; stillValid and
     * clicked both treat -1 specially.
     */
    final public int backpackSlotId;
    final public int backpackId;
    final public WeakReference<ItemStack> backpackItem;

    /**
     * Per-tab section data for additions and pockets, keyed by tab index t. The section helpers
     * receive these maps through Utils.put(t, ...).
     */
    public final Map<Integer, SectionData> alContainerData = new HashMap<>();
    public final Map<Integer, SectionData> arContainerData = new HashMap<>();
    public final Map<Integer, SectionData> plContainerData = new HashMap<>();
    public final Map<Integer, SectionData> prContainerData = new HashMap<>();

    /**
     * Recipe book menus per tab index, handed only to SectionCraftingTable for left and right
     * additions.
     */
    public Map<Integer, RecipeBookMenu> recipeMenuL = new HashMap<>();
    public Map<Integer, RecipeBookMenu> recipeMenuR = new HashMap<>();

    /**
     * Client-side factory. It reads the buffer in this order: a byte slot id, an int backpack id,
     * the state, then the tag data, so the writer must use the same order. Because the byte is
     * sign-extended when cast to int, a written -1 still arrives as -1.
     */
    public static BackpackContainer create(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        var slotId = (int) buf.readByte();
        var id = buf.readInt();
        var backpackState = BackpackState.read(buf);
        var backpackTagData = BackpackTagData.read(buf, playerInv.player.registryAccess());

        return new BackpackContainer(windowId, playerInv, new BackpackInventory(false, backpackState, null, playerInv.player.registryAccess()), backpackState, backpackTagData, slotId, id);
    }

    public BackpackContainer(int windowId, Inventory playerInventory, BackpackInventory inventory, BackpackState state, BackpackTagData tagData, int backpackSlotId, int backpackId) {
        super(ModMenus.BACKPACK.get(), windowId);
        this.playerInventory = playerInventory;
        this.inventory = inventory;
        this.state = state;
        this.tagData = tagData;
        this.backpackSlotId = backpackSlotId;
        this.backpackId = backpackId;
        // Held so stillValid can compare by identity, and weakly so a cached container does not
        // keep its stack alive. With -1 there is no item to track and the menu never closes for
        // that reason.
        this.backpackItem = new WeakReference<>(backpackSlotId != -1 ? playerInventory.getItem(backpackSlotId) : null);

        // Registering the state as data slots before any slot is added keeps the state's values
        // synced alongside the slot contents.
        addDataSlots(state);

        // Must run after the fields above are set, because the layout and getXOffset both read
        // state and inventory.
        addSlots(backpackSlotId);
    }

    @Override
    public void addDataSlots(ContainerData containerData) {
        super.addDataSlots(containerData);
    }

    public Inventory getPlayerInventory() {
        return playerInventory;
    }

    public BackpackInventory getInventory() {
        return inventory;
    }

    public BackpackState getState() {
        return state;
    }

    public BackpackTagData getTagData() {
        return tagData;
    }

    /**
     * Run in insertion order on every call to tick, on both client and server.
     */
    private List<Runnable> tickListeners = new ArrayList<>();

    public void addTickListener(Runnable runnable) {
        tickListeners.add(runnable);
    }

    /**
     * At most one pending action per id; adding under an existing id replaces the earlier action
     * before it runs.
     */
    private Map<Object, Consumer<ServerPlayer>> deferredActions = new HashMap<>();
    /**
     * Slot where the current burst of clicks started. quickMoveStack uses it, together with the
     * index, to choose a direction.
     */
    private int clickSlotId;
    private long clickSlotTimestamp;

    /**
     * Returns the action previously stored under the id, or null, as HashMap.put does.
     */
    public Consumer<ServerPlayer> addDeferredAction(Object id, Consumer<ServerPlayer> action) {
        return deferredActions.put(id, action);
    }

    public void tick(Level level, Player player) {
        for (Runnable r : tickListeners)
            r.run();
        // Cleanup and deferred actions happen only on the server player.
        if (player instanceof ServerPlayer serverPlayer) {
            inventory.cleanContentState(player, state);
            // Every 100 game ticks, and only once removed has set the flag, the content data state
            // is also cleaned.
            if (level.getGameTime() % 100 == 0) {
                if (removed)
                    inventory.cleanContentDataState(state);
            }
            // removeIf runs each pending action exactly once, because the predicate always answers
            // true, and it empties the map in the same pass.
            deferredActions.values().removeIf(c -> {
                c.accept(serverPlayer);
                return true;
            });
        }
    }

    /**
     * Closes the menu when the tracked slot is empty or holds a different stack object than the
     * one captured at construction. The comparison is by identity, so even an equal copy counts as
     * a different backpack. Once the weak reference is cleared, get() returns null and any
     * non-empty stack fails the check.
     */
    public boolean stillValid(Player playerIn) {
        if (backpackSlotId != -1 && (playerInventory.getItem(backpackSlotId).isEmpty() || playerInventory.getItem(backpackSlotId) != backpackItem.get()))
            return false;
        return true;
    }

    /**
     * Milliseconds that may pass between clicks before a click counts as the start of a new burst.
     */
    private long clickSlotDelay = 300;
    /**
     * Each start is a menu slot index and each limit a count. The regions follow one another in
     * this order, so piStart is also the end of all backpack regions.
     */
    public int tmStart, tmLimit; // top middle
    public int alStart, alLimit; // additions left
    public int arStart, arLimit; // additions right
    public int plStart, plLimit; // pockets left
    public int prStart, prLimit; // pockets right
    public int piStart, piLimit; // player inventory
    /**
     * Set by removed(); tick checks it before its periodic data cleanup.
     */
    private boolean removed;

    @Override
    public void clicked(int slotId, int dragType, ContainerInput clickType, Player player) {
        // The timestamp is refreshed on every click, so a chain of clicks each under 300 ms apart
        // keeps the slot of the first click. Example: clicks at 0, 200 and 450 ms all keep the
        // first slot, while a click at 800 ms records a new one.
        if (clickSlotTimestamp < System.currentTimeMillis() - clickSlotDelay)
            clickSlotId = slotId;
        clickSlotTimestamp = System.currentTimeMillis();
        // Number-key swaps are ignored when no backpack slot is tracked.
        if (clickType == ContainerInput.SWAP && backpackSlotId == -1)
            return;
        super.clicked(slotId, dragType, clickType, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        var itemStack = ItemStack.EMPTY;
        var slot = slots.get(index);
        if (slot.hasItem()) {
            var slotItem = slot.getItem();
            itemStack = slotItem.copy();
            if (clickSlotId >= tmStart && clickSlotId < piStart && index >= tmStart && index < piStart) {
                // From a backpack slot, doUpdate is tried first and doInsert only if it fails,
                // over the whole menu range up to piStart + piLimit. When both fail the quick move
                // ends with EMPTY.
                if (!InventoryUtils.doUpdate(slots, slot, tmStart, piStart + piLimit, true) &&
                    !InventoryUtils.doInsert(slots, slot, tmStart, piStart + piLimit, true))
                    return ItemStack.EMPTY;
            }
            else if (
                clickSlotId >= piStart && clickSlotId < piStart + piLimit && index >= piStart && index < piStart + piLimit) {
                // Backpack-tagged items cannot be shift-clicked from the player inventory into the
                // backpack.
                if (slotItem.is(ModTags.backpacks))
                    return ItemStack.EMPTY;
                // From the player inventory the target range is tmStart to piStart, which covers
                // every backpack region at once.
                if (!InventoryUtils.doUpdate(slots, slot, tmStart, piStart, false) &&
                    !InventoryUtils.doInsert(slots, slot, tmStart, piStart, false))
                    return ItemStack.EMPTY;
            }
            // An emptied source slot is set to EMPTY rather than left holding a zero-count stack.
            if (slotItem.isEmpty())
                slot.set(ItemStack.EMPTY);
            else slot.setChanged();
            // An unchanged count means nothing moved, and EMPTY signals that to the caller.
            // Otherwise the copy taken before the move is returned.
            if (slotItem.getCount() == itemStack.getCount())
                return ItemStack.EMPTY;
            slot.onTake(player, slotItem);
        }
        return itemStack;
    }

    /**
     * Lays out all slots and fills the region fields. Each branch adds exactly as many slots as it
     * advances index by, which keeps index equal to the next menu slot number.
     */
    private void addSlots(int backpackSlotId) {
        Player player = playerInventory.player;
        var index = 0;
        // menu top: middle
        tmStart = index;
        // tmLimit is the full size of inventory.top, while the middle, left and right grids below
        // all index into it consecutively through index - tmStart. Example: a 27-slot middle uses
        // container slots 0 to 26, a left grid then 27 to 44, and a right grid 45 to 62.
        tmLimit = inventory.top.getContainerSize();
        // A tall top uses the 54-slot grid starting at y 17. A short one uses 27 slots starting at
        // y 71, which is 17 plus three rows of 18 pixels, so both end at the same bottom edge.
        if (state.getTopM()) {
            for (int[] i : inventory9x6)
                addSlot(new BackpackSlotShadow(inventory.top, index++ - tmStart, i[0] + 7 + 1, i[1] + 17 + 1));
        }
        else {
            for (int[] i : inventory9x3)
                addSlot(new BackpackSlotShadow(inventory.top, index++ - tmStart, i[0] + 7 + 1, i[1] + 71 + 1));
        }
        // menu top: left
        if (state.getTL())
            for (int[] i : inventory3x6)
                addSlot(new BackpackSlotShadow(inventory.top, index++ - tmStart, i[0] - 61 + 1, i[1] + 17 + 1));
        // menu top: right
        if (state.getTR())
            for (int[] i : inventory3x6)
                addSlot(new BackpackSlotShadow(inventory.top, index++ - tmStart, i[0] + 183 + 1, i[1] + 17 + 1));
        // menu: additions left
        alStart = index;
        // alLimit is reset only when the section exists; otherwise it keeps its previous value.
        if (state.getAL()) {
            alLimit = 0;
            // Without tabs only t = 0 is built. With n tabs, t runs from 1 to n, so tab 0 is
            // skipped. Example: a count of 3 builds tabs 1, 2 and 3.
            for (int t = state.getALTabCount() > 0 ? 1 : 0; t < state.getALTabCount() + 1; t++) {
                var containerData = new AtomicReference<SectionData>();
                // The tab's addition type picks the helper. Each helper returns how many slots it
                // added and index is advanced by that amount; the jetpack helper is not given
                // index.
                BackpackInventory.Additions section = BackpackInventory.Additions.of(state.getALType(t));
                if (section == BackpackInventory.Additions.CRAFTING_TABLE)
                    index += SectionCraftingTable.addSlots(this, player, inventory.aLContent.get(t),
                        Utils.put(t, alContainerData), index, -61, 17, Utils.put(t, recipeMenuL), Utils.match(t, state::getALTab));
                else if (section == BackpackInventory.Additions.SMITHING_TABLE)
                    index += SectionSmithingTable.addSlots(this, player, inventory.aLContent.get(t),
                        Utils.put(t, alContainerData), index, -61, 17, Utils.match(t, state::getALTab));
                else if (section == BackpackInventory.Additions.ENCHANTING_TABLE)
                    index += SectionEnchantingTable.addSlots(this, player, inventory.aLContent.get(t),
                        Utils.put(t, alContainerData), index, -61, 17, Utils.match(t, state::getALTab));
                else if (section == BackpackInventory.Additions.BREWING_STAND)
                    index += SectionBrewingAddition.addSlots(this, player,
                        inventory.aLContent.get(t), (SectionBrewingAddition.Data)inventory.aLContentData.get(t),
                        Utils.put(t, alContainerData), index, -61, 17, Utils.match(t, state::getALTab));
                else if (section == BackpackInventory.Additions.JETPACK)
                    index += SectionJetpack.addSlots(this, player,
                        inventory.aLContent.get(t), (SectionJetpack.Data)inventory.aLContentData.get(t),
                        Utils.put(t, alContainerData), -61, 17, Utils.match(t, state::getALTab));
                else {
                    // Any other type gets a plain 3x6 grid of 18 slots left of the top. The grid's
                    // active flag comes from Utils.match against the current left tab.
                    BackpackInventory.BackpackContent content = inventory.aLContent.get(t);
                    var s = 0;
                    for (int[] i : inventory3x6) {
                        addSlot(new BackpackSlot(content, s++, i[0] - 61 + 1, i[1] + 17 + 1).setActive(Utils.match(t, state::getALTab)));
                        index++;
                    }
                }
                // The sum covers every tab, active or not, so the region spans all tabs' slots.
                alLimit += section.getContentSize();
                if (containerData.get() != null) {
                    alContainerData.put(t, containerData.get());
                    addDataSlots(containerData.get());
                }
            }
        }
        // menu: additions right
        arStart = index;
        // Mirror of the left additions, placed at x 183 and using the right-side state and maps.
        if (state.getAR()) {
            arLimit = 0;
            for (int t = state.getARTabCount() > 0 ? 1 : 0; t < state.getARTabCount() + 1; t++) {
                var containerData = new AtomicReference<SectionData>();
                BackpackInventory.Additions section = BackpackInventory.Additions.of(state.getARType(t));
                if (section == BackpackInventory.Additions.CRAFTING_TABLE)
                    index += SectionCraftingTable.addSlots(this, player,
                        inventory.aRContent.get(t), Utils.put(t, arContainerData), index, 183, 17,
                        Utils.put(t, recipeMenuR), Utils.match(t, state::getARTab));
                else if (section == BackpackInventory.Additions.SMITHING_TABLE)
                    index += SectionSmithingTable.addSlots(this, player, inventory.aRContent.get(t),
                        Utils.put(t, arContainerData), index, 183, 17, Utils.match(t, state::getARTab));
                else if (section == BackpackInventory.Additions.ENCHANTING_TABLE)
                    index += SectionEnchantingTable.addSlots(this, player, inventory.aRContent.get(t),
                        Utils.put(t, arContainerData), index, 183, 17, Utils.match(t, state::getARTab));
                else if (section == BackpackInventory.Additions.BREWING_STAND)
                    index += SectionBrewingAddition.addSlots(this, player,
                        inventory.aRContent.get(t), (SectionBrewingAddition.Data)inventory.aRContentData.get(t),
                        Utils.put(t, arContainerData), index, 183, 17, Utils.match(t, state::getARTab));
                else if (section == BackpackInventory.Additions.JETPACK)
                    index += SectionJetpack.addSlots(this, player,
                        inventory.aRContent.get(t), (SectionJetpack.Data)inventory.aRContentData.get(t),
                        Utils.put(t, arContainerData), 183, 17, Utils.match(t, state::getARTab));
                else {
                    BackpackInventory.BackpackContent content = inventory.aRContent.get(t);
                    var s = 0;
                    for (int[] i : inventory3x6) {
                        addSlot(new BackpackSlot(content, s++, i[0] + 183 + 1, i[1] + 17 + 1).setActive(Utils.match(t, state::getARTab)));
                        index++;
                    }
                }
                arLimit += section.getContentSize();
                if (containerData.get() != null) {
                    arContainerData.put(t, containerData.get());
                    addDataSlots(containerData.get());
                }
            }
        }
        // menu: pockets left
        plStart = index;
        // Pockets sit below the additions at y 139. The default is a 3x3 grid of 9 slots, and no
        // extra data slots are registered for pockets.
        if (state.getPL()) {
            plLimit = 0;
            for (int t = (state.getPLTabCount() > 0 ? 1 : 0); t < state.getPLTabCount() + 1; t++) {
                BackpackInventory.Pockets pocket = BackpackInventory.Pockets.of(state.getPLType(t));
                if (pocket == BackpackInventory.Pockets.FURNACE)
                    index += SectionFurnace.addSlots(this, player, inventory.pLContent.get(t),
                        (SectionFurnace.Data)inventory.pLContentData.get(t), Utils.put(t, plContainerData), -61, 139, Utils.match(t, state::getPLTab));
                else if (pocket == BackpackInventory.Pockets.BREWING_STAND)
                    index += SectionBrewingStand.addSlots(this, player,
                        inventory.pLContent.get(t), (SectionBrewingAddition.Data)inventory.pLContentData.get(t),
                        Utils.put(t, plContainerData), -61, 139, Utils.match(t, state::getPLTab));
                else if (pocket == BackpackInventory.Pockets.JUKEBOX)
                    index += SectionJukebox.addSlots(this, player, inventory.pLContent.get(t),
                        (SectionJukebox.Data)inventory.pLContentData.get(t), Utils.put(t, plContainerData), -61, 139, Utils.match(t, state::getPLTab));
                else if (pocket == BackpackInventory.Pockets.TANK)
                    index += SectionTank.addSlots(this, player, inventory.pLContent.get(t),
                        (SectionTank.Data)inventory.pLContentData.get(t), Utils.put(t, plContainerData), -61, 139, Utils.match(t, state::getPLTab));
                else {
                    BackpackInventory.BackpackContent content = inventory.pLContent.get(t);
                    var s = 0;
                    for (int[] i : inventory3x3) {
                        addSlot(new BackpackSlot(content, s++, i[0] - 61 + 1, i[1] + 139 + 1).setActive(Utils.match(t, state::getPLTab)));
                        index++;
                    }
                }
                // As with additions, every tab's size is counted, not just the active tab's.
                plLimit += pocket.getContentSize();
            }
        }
        // menu: pockets right
        prStart = index;
        if (state.getPR()) {
            prLimit = 0;
            for (int t = (state.getPRTabCount() > 0 ? 1 : 0); t < state.getPRTabCount() + 1; t++) {
                BackpackInventory.Pockets pocket = BackpackInventory.Pockets.of(state.getPRType(t));
                if (pocket == BackpackInventory.Pockets.FURNACE)
                    index += SectionFurnace.addSlots(this, player, inventory.pRContent.get(t),
                        (SectionFurnace.Data)inventory.pRContentData.get(t), Utils.put(t, prContainerData), 183, 139, Utils.match(t, state::getPRTab));
                else if (pocket == BackpackInventory.Pockets.BREWING_STAND)
                    index += SectionBrewingStand.addSlots(this, player,
                        inventory.pRContent.get(t), (SectionBrewingAddition.Data)inventory.pRContentData.get(t),
                        Utils.put(t, prContainerData), 183, 139, Utils.match(t, state::getPRTab));
                else if (pocket == BackpackInventory.Pockets.JUKEBOX)
                    index += SectionJukebox.addSlots(this, player, inventory.pRContent.get(t),
                        (SectionJukebox.Data)inventory.pRContentData.get(t), Utils.put(t, prContainerData), 183, 139, Utils.match(t, state::getPRTab));
                else if (pocket == BackpackInventory.Pockets.TANK)
                    index += SectionTank.addSlots(this, player, inventory.pRContent.get(t),
                        (SectionTank.Data)inventory.pRContentData.get(t), Utils.put(t, prContainerData), 183, 139, Utils.match(t, state::getPRTab));
                else {
                    BackpackInventory.BackpackContent content = inventory.pRContent.get(t);
                    var s = 0;
                    for (int[] i : inventory3x3) {
                        addSlot(new BackpackSlot(content, s++, i[0] + 183 + 1, i[1] + 139 + 1).setActive(Utils.match(t, state::getPRTab)));
                        index++;
                    }
                }
                prLimit += pocket.getContentSize();
            }
        }
        // player inventory
        piStart = index;
        // Always 36: the hotbar plus the three main rows.
        piLimit = 36;
        // Row y = -1 is the hotbar, container slots 0 to 8, drawn at y 198. Rows 0 to 2 are
        // container slots 9 to 35 at y 140, 158 and 176. Menu index piStart + n therefore maps to
        // player container slot n, which move and swap depend on.
        for (int y = -1; y < 3; y++) {
            for (var x = 0; x < 9; x++) {
                var slotId = index++ - piStart;
                // The slot holding the open backpack gets false for the last constructor argument
                // and is not highlightable.
                addSlot(new BackpackSlot(playerInventory, slotId, x * 18 + 7 + 1, ((y == -1) ? 198 : (y * 18 + 139 + 1)), slotId != backpackSlotId) {
                    @Override
                    public boolean isHighlightable() {
                        return slotId != backpackSlotId;
                    }
                });
            }
        }
    }

    @Override
    protected Slot addSlot(Slot slot) {
        // Every slot added through this method is shifted right by getXOffset, so the x values in
        // addSlots are relative to the left edge of the main panel. Because getXOffset reads the
        // state, the state must be fixed before slots are added.
        slot.x += getXOffset();
        return super.addSlot(slot);
    }

    @Override
    protected DataSlot addDataSlot(DataSlot dataSlot) {
        return super.addDataSlot(dataSlot);
    }

    /**
     * Only runs on the server. Container slots from from (inclusive) up to to (exclusive) are
     * emptied one by one.
     */
    protected void clearContainer(Player player, Container c, int from, int to) {
        if (player instanceof ServerPlayer serverPlayer) {
            for (int i = from; i < to; ++i)
                this.clearContainerTo(serverPlayer, c, i);
        }
    }

    /**
     * Removes one stack and puts it somewhere, trying each target in turn. The stack is shrunk in
     * place by each step, and the method stops as soon as it is empty. A player who has
     * disconnected simply drops it.
     */
    protected void clearContainerTo(ServerPlayer player, Container c, int slotIndex) {
        ItemStack stack = c.removeItemNoUpdate(slotIndex);
        if (stack.isEmpty())
            return;
        c.setChanged();
        if (player.hasDisconnected()) {
            player.drop(stack, false, Prediction.PREDICTED);
            return;
        }

        // Matching stacks in every active backpack inventory are topped up first, and then their
        // shadow slots, before the player inventory is touched.
        for (String k : inventory.activeInventories.keySet()) {
            var target = inventory.activeInventories.get(k);
            InventoryUtils.updateItemStack(target, stack, false, i -> target.setChanged());
            if (stack.isEmpty())
                return;
            InventoryUtils.updateItemStackShadow(target, stack, false, i -> target.setChanged());
            if (stack.isEmpty())
                return;
        }
        // Next, existing matching stacks in the player inventory are topped up.
        var target = player.getInventory();
        InventoryUtils.updateItemStack(target, stack, false, i -> target.setChanged());
        if (stack.isEmpty())
            return;

        var playerInv = player.getInventory();
        // Then leftovers are inserted into free space: main rows 9 to 35 first, and the hotbar 0
        // to 8 after them with the reverse flag set.
        InventoryUtils.insertItemStack(playerInv, stack, 9, 36, false, i -> playerInv.setChanged());
        if (stack.isEmpty())
            return;

        InventoryUtils.insertItemStack(playerInv, stack, 0, 9, true, i -> playerInv.setChanged());
        if (stack.isEmpty())
            return;

        // Whatever is still left goes to placeItemBackInInventory, which in vanilla drops what
        // does not fit.
        playerInv.placeItemBackInInventory(stack, Prediction.PREDICTED);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
    }

    private List<Consumer<Player>> removedHandlers = new ArrayList<>();

    public void addRemovedHandler(Consumer<Player> removedHandler) {
        removedHandlers.add(removedHandler);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        removedHandlers.forEach(h -> h.accept(player));
        removed = true;
        inventory.cleanContentState(player, state);
        inventory.cleanContentDataState(state);
    }

    /**
     * Only tab selections are taken from the client, and each is accepted only if it differs, is
     * above 0 and is at most the server's tab count. Example: with 2 left-top tabs, a request for
     * tab 3 is ignored. The top tabs exclude each other: accepting one resets the other two to 0
     * and reloads inventory.top. If the client changed both the middle and left tabs, the left
     * block runs last and the middle tab ends at 0.
     */
    public void updateStateFromClient(Player player, BackpackState clientState) {
        if (state.equals(clientState))
            return;
        var changed = false;
        // Runs before any tab is switched, even when the request turns out to change nothing.
        inventory.cleanContentState(player, state);
        if (state.getTTTab() != clientState.getTTTab() && clientState.getTTTab() > 0 && clientState.getTTTab() <= state.getTTTabCount()) {
            changed = true;
            state.setTTTab(clientState.getTTTab());
            state.setTLTab(0);
            state.setTRTab(0);
            inventory.load(player, state, inventory.nbt.get(), inventory.top);
        }
        if (state.getTLTab() != clientState.getTLTab() && clientState.getTLTab() > 0 && clientState.getTLTab() <= state.getTLTabCount()) {
            changed = true;
            state.setTLTab(clientState.getTLTab());
            state.setTTTab(0);
            state.setTRTab(0);
            inventory.load(player, state, inventory.nbt.get(), inventory.top);
        }
        if (state.getTRTab() != clientState.getTRTab() && clientState.getTRTab() > 0 && clientState.getTRTab() <= state.getTRTabCount()) {
            changed = true;
            state.setTRTab(clientState.getTRTab());
            state.setTTTab(0);
            state.setTLTab(0);
            inventory.load(player, state, inventory.nbt.get(), inventory.top);
        }
        if (state.getALTab() != clientState.getALTab() && clientState.getALTab() > 0 && clientState.getALTab() <= state.getALTabCount()) {
            changed = true;
            state.setALTab(clientState.getALTab());
        }
        if (state.getARTab() != clientState.getARTab() && clientState.getARTab() > 0 && clientState.getARTab() <= state.getARTabCount()) {
            changed = true;
            state.setARTab(clientState.getARTab());
        }
        if (state.getPLTab() != clientState.getPLTab() && clientState.getPLTab() > 0 && clientState.getPLTab() <= state.getPLTabCount()) {
            changed = true;
            state.setPLTab(clientState.getPLTab());
        }
        if (state.getPRTab() != clientState.getPRTab() && clientState.getPRTab() > 0 && clientState.getPRTab() <= state.getPRTabCount()) {
            changed = true;
            state.setPRTab(clientState.getPRTab());
        }
        // Both the inventory and this menu's state listeners are told only when at least one tab
        // was accepted.
        if (changed) {
            inventory.handleStateChanged(state);
            handleStateChanged(state);
        }
    }

    private List<Consumer<BackpackState>> stateListeners = new ArrayList<>();

    public void addStateListeners(Consumer<BackpackState> listener) {
        stateListeners.add(listener);
    }

    public void handleStateChanged(BackpackState state) {
        for (Consumer<BackpackState> stateListener : stateListeners)
            stateListener.accept(state);
    }

    /**
     * Moves items between the player inventory and the backpack's inventories. invert moves from
     * the backpack to the player, otherwise from the player to the backpack. merge extends the
     * targets to every inventory key in the state and requires a similar stack, update restricts
     * moves to topping up, and hotbar picks the player range. Nothing happens unless a middle
     * shell flag is set.
     */
    public void move(Player player, boolean merge, boolean hotbar, boolean invert, boolean update) {
        if (!getState().getShellMR() && !getState().getShellML())
            return;
        ModBackpack.LOGGER.debug("move: merge {} update {} hot bar {} invert {}", merge, update, hotbar, invert);
        var inventoryKeys = new LinkedHashSet<BackpackInventory.Key>();
        var inventoryUpdates = new HashSet<BackpackInventory.Key>();
        var inventoryMap = new LinkedHashMap<BackpackInventory.Key, BackpackInventory.BackpackContent>();
        // Active inventories come first, in the map's iteration order, and are reused as they are
        // rather than loaded again.
        this.inventory.activeInventories.forEach((name, content) -> {
            var key = new BackpackInventory.Key(name, content.getContainerSize());
            inventoryKeys.add(key);
            inventoryMap.put(key, content);
        });
        if (merge)
            inventoryKeys.addAll(BackpackInventory.getInventoryKeys(state));

        // Keys that are not active are loaded from the backpack NBT on first use and cached in
        // inventoryMap, so the save at the end writes the same instance that was changed.
        Function<BackpackInventory.Key, BackpackInventory.BackpackContent> inventories = key -> inventoryMap.computeIfAbsent(key, k -> {
            var newContent = new BackpackInventory.BackpackContent(k.size, k.name);
            this.inventory.load(player, this.inventory.nbt.get(), k.name, newContent);
            return newContent;
        });

        // Player range in container slots: 0 to 8 for the hotbar, otherwise 9 to 35.
        var si = hotbar ? 0 : 9;
        var ei = hotbar ? 9 : 36;
        if (invert) {
            keys:
            for (BackpackInventory.Key k : inventoryKeys) {
                // Keys named with an A or P prefix are skipped, so only the remaining inventories
                // take part.
                if (k.name.startsWith("A") || k.name.startsWith("P"))
                    continue;
                var i = inventories.apply(k);
                for (int slot = 0; slot < k.size; slot++) {
                    // Backpack slots are walked from last to first.
                    var stack = i.getItem(k.size - slot - 1);
                    var toKeep = 0;
                    // With merge and update, one item is held back per backpack stack. The count
                    // is lowered before moving and restored in finally. Example: a stack of 10
                    // offers 9; if all 9 move, the count reaches 0 and finally sets it back to 1.
                    // Stacks at or below toKeep are skipped.
                    if (merge && update)
                        toKeep = 1;
                    if (stack.getCount() > toKeep) {
                        stack.setCount(stack.getCount() - toKeep);
                        try {
                            InventoryUtils.updateItemStack(player.getInventory(), stack, si, ei, false, u -> inventoryUpdates.add(k), false);

                            // After topping up, the remainder goes on only if a similar item
                            // exists in the player range or neither update nor merge is set. The
                            // continue still runs the finally block.
                            var index = InventoryUtils.getSimilarItemIndex(stack, player.getInventory(), si, ei);
                            if (index == -1 && (update || merge))
                                continue;
                            InventoryUtils.insertItemStack(player.getInventory(), stack, si, ei, false, u -> inventoryUpdates.add(k));
                            // player inventory is full: stop moving entirely
                            if (!stack.isEmpty())
                                break keys;
                        }
                        finally {
                            stack.setCount(stack.getCount() + toKeep);
                        }
                    }
                }
            }
        }
        else {
            for (int slot = si; slot < ei; slot++) {
                // piStart + slot is the menu slot for player container slot slot, because of the
                // player region's layout order.
                var s = getSlot(piStart + slot);
                ModBackpack.LOGGER.debug("merge: up, si={}, ei={}, slot={}, item={}", si, ei, slot, s.getItem());
                if (s.mayPickup(player)) {
                    var stack = s.getItem();
                    if (!stack.isEmpty()) {
                        for (BackpackInventory.Key k : inventoryKeys) {
                            if (k.name.startsWith("A") || k.name.startsWith("P"))
                                continue;
                            var i = inventories.apply(k);
                            InventoryUtils.updateItemStack(i, stack, false, u -> inventoryUpdates.add(k));
                            if (stack.isEmpty())
                                break;
                            // With both merge and update set, items only top up existing stacks.
                            if (merge && update)
                                continue;
                            var index = InventoryUtils.getSimilarItemIndex(stack, i, 0, k.size);
                            // With merge a similar stack is required. Without merge it is required
                            // only when update is set; otherwise insertion starts from slot 0.
                            if (merge ? index == -1 : index == -1 && update)
                                continue;
                            if (index == -1)
                                index = 0;
                            // Insertion starts at the similar stack's slot and wraps around.
                            // Example: with a match at 5 in an 18-slot inventory, it tries 5 to 17
                            // first, then 0 to 4 with the reverse flag.
                            InventoryUtils.insertItemStack(i, stack, index, i.getContainerSize(), false, u -> inventoryUpdates.add(k));
                            if (stack.isEmpty())
                                break;
                            InventoryUtils.insertItemStack(i, stack, 0, index, true, u -> inventoryUpdates.add(k));
                            if (stack.isEmpty())
                                break;
                        }
                    }
                }
            }
        }
        ModBackpack.LOGGER.debug("merge: done, updated keys {}", inventoryUpdates);
        // Only inventories that reported a change are saved, each by its key name.
        inventoryUpdates.forEach(updatedKey -> this.inventory.save(player, this.inventory.nbt.get(), updatedKey.name, inventories.apply(updatedKey)));
    }

    /**
     * Swaps the hotbar with the visible left pocket tab. The loop finds that tab's menu offset by
     * summing the earlier tabs' sizes. Example: three 9-slot tabs with tab 2 current give shift =
     * plStart + 9 and limit = 9. With fewer than 2 tabs the first entry is used.
     */
    public void swapL(Player player, int modifier) {
        if (!getState().getPocketLSwap())
            return;
        ModBackpack.LOGGER.debug("swap l: mod {}", modifier);
        if (!state.getPL() || !state.getPocketLSwap())
            return;
        var shift = plStart;
        int limit = 0;
        for (int t = (state.getPLTabCount() > 0 ? 1 : 0); t < state.getPLTabCount() + 1; t++) {
            limit = inventory.pLContent.get(t).getContainerSize();
            if (state.getPLTabCount() < 2 || t == state.getPLTab())
                break;
            else
                shift += limit;
        }
        swap(player, modifier, shift, limit);
    }

    /**
     * Same as swapL for the right pockets, starting from prStart.
     */
    public void swapR(Player player, int modifier) {
        if (!getState().getPocketRSwap())
            return;
        ModBackpack.LOGGER.debug("swap r: mod {}", modifier);
        if (!state.getPR() || !state.getPocketRSwap())
            return;
        var shift = prStart;
        int limit = 0;
        for (int t = (state.getPRTabCount() > 0 ? 1 : 0); t < state.getPRTabCount() + 1; t++) {
            limit = inventory.pRContent.get(t).getContainerSize();
            if (state.getPRTabCount() < 2 || t == state.getPRTab())
                break;
            else
                shift += limit;
        }
        swap(player, modifier, shift, limit);
    }

    /**
     * Pairs pocket slot ptStart + i with player menu slot piStart + i, which is hotbar slot i, for
     * each i below ptLimit. When the flag from Utils.getValue(modifier, 0) is set, pairs with an
     * empty side are skipped.
     */
    public void swap(Player player, int modifier, int ptStart, int ptLimit) {
        var update = Utils.getValue(modifier, 0);
        Utils.getValue(modifier, 1);
        for (int i = 0; i < ptLimit; i++) {
            var piSlot = getSlot(piStart + i);
            var ptSlot = getSlot(ptStart + i);
            if (update && (piSlot.getItem().isEmpty() || ptSlot.getItem().isEmpty()))
                continue;
            var piStack = piSlot.getItem();
            var ptStack = ptSlot.getItem();
            // A swap happens only if each non-empty side may be picked up and the other slot
            // accepts it; empty sides pass automatically.
            if ((piStack.isEmpty() || piSlot.mayPickup(player)) && (ptStack.isEmpty() || ptSlot.mayPickup(player)) &&
                (ptStack.isEmpty() || piSlot.mayPlace(ptStack)) && (piStack.isEmpty() || ptSlot.mayPlace(piStack))) {
                piSlot.set(ptStack);
                ptSlot.set(piStack);
            }
        }
    }

    /**
     * Bulk move for any open menu, driven by the backpack stack's state rather than by a
     * BackpackContainer. Nothing happens without a state or without a middle shell flag.
     */
    public static void move(Player player, AbstractContainerMenu menu, boolean merge, boolean hotbar, boolean invert, boolean update,
                            ItemStack backpack) {
        var state = ItemBackpack.getBackpackState(backpack);
        if (state == null)
            return;
        if (!state.getShellMR() && !state.getShellML())
            return;
        ModBackpack.LOGGER.warn("move: merge {} update {}", merge, update);
        // player inventory screen: top up hotbar stacks (slots 0-8) with matching items from the main inventory
        if (menu instanceof InventoryMenu) {
            if (hotbar) {
                var slots = NonNullList.<Slot>create();
                // Temporary Slot wrappers over player container slots 0 to 35 give access to
                // Slot.getMaxStackSize.
                for (var i = 0; i < 36; i++)
                    slots.add(new Slot(player.getInventory(), i, -1, -1));
                for (var s = 0; s < 9; s++) {
                    var dstSlot = slots.get(s);
                    var dstItem = dstSlot.getItem();
                    // count is the free room in the hotbar stack, and the source loop stops once
                    // it reaches 0.
                    var count = dstSlot.getMaxStackSize(dstItem) - dstItem.getCount();
                    for (var i = 9; i < 36 && count > 0; i++) {
                        // Walks the main inventory from slot 35 down to 9: i = 9 reads slot 35 and
                        // i = 35 reads slot 9.
                        var srcSlot = slots.get(36 - i + 9 - 1);
                        var srcItem = srcSlot.getItem();
                        if (!ItemStack.isSameItemSameComponents(srcItem, dstItem))
                            continue;
                        var j = Math.min(srcItem.getCount(), count);
                        count -= j;
                        srcItem.shrink(j);
                        dstItem.grow(j);
                        if (srcItem.isEmpty())
                            srcSlot.set(ItemStack.EMPTY);
                        dstSlot.setChanged();
                    }
                }
                player.getInventory().setChanged();
            }
            return;
        }

        // get valid containers
        var containers = new LinkedHashMap<Container, int[]>();
        // Groups modifiable slots by container, recording the lowest menu index and one past the
        // highest. Player inventory slots count only inside the range chosen by hotbar.
        for (var i = 0; i < menu.slots.size(); i++) {
            var s = menu.slots.get(i);
            if (s.container != player.getInventory() ||
                (s.getContainerSlot() >= (hotbar ? 0 : 9) && s.getContainerSlot() < (hotbar ? 9 : 36)))
                if (s.allowModification(player)) {
                    var range = containers.computeIfAbsent(s.container, k -> new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE});
                    range[0] = Math.min(range[0], i);
                    range[1] = Math.max(range[1], i + 1);
                }
        }
        Container src = null, dst = null;
        // The source is the first container in menu order and the destination the last; with a
        // single container the method returns.
        for (Container c : containers.keySet()) {
            if (src == null)
                src = c;
            dst = c;
        }

        if (src == dst)
            return;

        // Without invert the roles are swapped, so items move from the last container to the
        // first.
        if (!invert) {
            var tmp = src;
            src = dst;
            dst = tmp;
        }

        var sr = containers.get(src); // max range of valid slots in src
        var dr = containers.get(dst); // max range of valid slots in dst
        var updated = false;

        for (var i = sr[0]; i< sr[1]; i++) {
            var slot = menu.getSlot(i);
            var item = slot.getItem();
            var changed = false;
            if (!item.isEmpty()) {
                // The first pass with flags (false, true, false) runs over the whole destination
                // range before any similar-item placement.
                changed |= InventoryUtils.moveItemStackTo(menu.slots, slot, dr[0], dr[1], false, true, false);
                if (!item.isEmpty()) {
                    // As in the instance move, a leftover needs a similar stack when update or
                    // merge is set. Placement then starts after that stack and wraps to the range
                    // start in reverse. Example: with a match at menu index 12 in 10 to 20, it
                    // tries 13 to 19 first, then 10 to 11.
                    var index = InventoryUtils.getSimilarItemIndex(item, menu.slots, dr[0], dr[1]);
                    if (index == -1 && (update || merge))
                        continue;
                    if (index == -1)
                        changed |= InventoryUtils.moveItemStackTo(menu.slots, slot, dr[0], dr[1], false, false, true);
                    else {
                        changed |= InventoryUtils.moveItemStackTo(menu.slots, slot, index + 1, dr[1], false, false, true);
                        if (!item.isEmpty())
                            changed |= InventoryUtils.moveItemStackTo(menu.slots, slot, dr[0], index, true, false, true);
                    }
                }
            }
            if (changed)
                slot.setChanged();
            updated |= changed;
        }
        // The source container is told about changes once, after the whole loop.
        if (updated)
            menu.slotsChanged(src);
    }

    /**
     * Puts a stack into the backpack using the same order as the non-inverted move without merge
     * or update: top up first, then insert from the first similar slot and wrap around. The stack
     * is shrunk in place, and the result is true when any part of it was taken.
     */
    public boolean acceptItem(Player player, ItemStack stack) {
        var inventoryKeys = new LinkedHashSet<BackpackInventory.Key>();
        var inventoryUpdates = new HashSet<BackpackInventory.Key>();
        var inventoryMap = new LinkedHashMap<BackpackInventory.Key, BackpackInventory.BackpackContent>();
        this.inventory.activeInventories.forEach((name, content) -> {
            var key = new BackpackInventory.Key(name, content.getContainerSize());
            inventoryKeys.add(key);
            inventoryMap.put(key, content);
        });

        Function<BackpackInventory.Key, BackpackInventory.BackpackContent> inventories = key -> inventoryMap.computeIfAbsent(key, k -> {
            var newContent = new BackpackInventory.BackpackContent(k.size, k.name);
            this.inventory.load(player, this.inventory.nbt.get(), k.name, newContent);
            return newContent;
        });

        var count = stack.getCount();
        for (BackpackInventory.Key k : inventoryKeys) {
            if (k.name.startsWith("A") || k.name.startsWith("P"))
                continue;
            var i = inventories.apply(k);
            InventoryUtils.updateItemStack(i, stack, false, u -> inventoryUpdates.add(k));
            if (stack.isEmpty())
                break;
            var index = InventoryUtils.getSimilarItemIndex(stack, i, 0, k.size);
            if (index == -1)
                index = 0;
            InventoryUtils.insertItemStack(i, stack, index, i.getContainerSize(), false, u -> inventoryUpdates.add(k));
            if (stack.isEmpty())
                break;
            InventoryUtils.insertItemStack(i, stack, 0, index, true, u -> inventoryUpdates.add(k));
            if (stack.isEmpty())
                break;
        }
        ModBackpack.LOGGER.debug("pick: done, updated keys {}", inventoryUpdates);
        inventoryUpdates.forEach(updatedKey -> this.inventory.save(player, this.inventory.nbt.get(), updatedKey.name, inventories.apply(updatedKey)));
        return count != stack.getCount();
    }

    /**
     * Each layout table holds x and y pixel offsets for cell x + y * columns on an 18-pixel pitch.
     * Example: inventory9x3[10] is {18, 18}, the second column of the second row.
     */
    static int[][] inventory9x3 = new int[27][2];
    static {
        for (var y = 0; y < 3; y++)
            for (var x = 0; x < 9; x++) {
                inventory9x3[x + y * 9][0] = x * 18;
                inventory9x3[x + y * 9][1] = y * 18;
            }
    }

    static int[][] inventory9x6 = new int[54][2];
    static {
        for (var y = 0; y < 6; y++)
            for (var x = 0; x < 9; x++) {
                inventory9x6[x + y * 9][0] = x * 18;
                inventory9x6[x + y * 9][1] = y * 18;
            }
    }

    static int[][] inventory3x6 = new int[18][2];
    static {
        for (var y = 0; y < 6; y++)
            for (var x = 0; x < 3; x++) {
                inventory3x6[x + y * 3][0] = x * 18;
                inventory3x6[x + y * 3][1] = y * 18;
            }
    }

    static int[][] inventory3x3 = new int[9][2];
    static {
        for (var y = 0; y < 3; y++)
            for (var x = 0; x < 3; x++) {
                inventory3x3[x + y * 3][0] = x * 18;
                inventory3x3[x + y * 3][1] = y * 18;
            }
    }

    /**
     * Width of the left column, which shifts every slot right. It takes the larger of the
     * top-or-additions panel and the pocket panel, each plus a tab strip when that side has tabs.
     * Example: with only left pockets that have tabs, it is PART_PB's width plus TAB_L_0's width.
     */
    public int getXOffset() {
        var state = getState();
        return Math.max(
            ((state.getTL() || state.getAL()) ? GuiConstants.PART_PB.getW() : 0) +
            ((state.getTLTabCount() > 0 || state.getALTabCount() > 0) ? GuiConstants.TAB_L_0.getW() : 0),
            (state.getPL() ? GuiConstants.PART_PB.getW() : 0) +
            ((state.getPLTabCount() > 0) ? GuiConstants.TAB_L_0.getW() : 0));
    }

    public int getYOffset() {
        var state = getState();
        // A short top is three rows of 18 pixels, 54, lower than a tall one, matching the 71
        // versus 17 start offsets in addSlots.
        return state.getTopM() ? 0 : 54;
    }
}
