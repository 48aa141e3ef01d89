/*
 * Implements the recycling machine's shared logic for its concrete subclasses, using four item
 * handlers: an input queue, working slots for disk, book, vial, fuel and bond, an output, and a
 * preview of the current recipe's results. Two status ints reach the GUI through TrackedData. Each
 * call to tick() refills the input slot, applies any pending recipe refresh, then counts down a
 * hardness-based timer and calls recycle() when it reaches zero. Recipe lookups go through
 * RecyclingManager with the per-player recipes map, which
 * updateRecyclingRecipeFromPlayerRecipeBook fills. Inventory changes only set flags (dirty,
 * requireRecipeUpdate) that tick() and clean() consume later.
 */
package org.valsatec.minecraft.recycler.tileentity;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.enchantment.Enchantments;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ArmorItem;
import net.minecraft.item.BlockItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.TieredItem;
import net.minecraft.util.IIntArray;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.capability.EnumSlot;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.item.ItemCrystal;
import org.valsatec.minecraft.recycler.item.ItemDisk;
import org.valsatec.minecraft.recycler.recipe.RecipeHolder;
import org.valsatec.minecraft.recycler.recipe.RecyclingManager;
import org.valsatec.minecraft.recycler.registry.ModTriggers;
import org.valsatec.minecraft.recycler.util.I18N;
import org.valsatec.minecraft.recycler.util.InventoryUtils;
import org.valsatec.minecraft.recycler.util.Utils;

/**
 * Subclasses supply the world, position, player, energy check and XP and entity spawning. The
 * overridable defaults (speed factor 1, loss chance 1.5625 percent, and empty fuel, temperature,
 * energy and sound hooks) let variants tune behavior without touching the tick flow.
 */
public abstract class RecyclerContainerBase implements RecyclerContainer, RecyclerController {
    /**
     * Machine status; TrackedData exposes it as two fields, at offsets 0 and 16 with width 16.
     */
    private int state;
    private int recipeState;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean setState(int state) {
        // Returns true only when the value actually differs, letting a caller tell whether
        // anything changed.
        boolean result = this.state != state;
        this.state = state;
        return result;
    }

    @Override
    public int getRecipeState() {
        return recipeState;
    }

    @Override
    public boolean setRecipeState(int recipeState) {
        boolean result = this.recipeState != recipeState;
        this.recipeState = recipeState;
        return result;
    }

    /**
     * Presents state and recipeState as four int entries for container syncing. Indices 0 and 1
     * address getState() at offsets 0 and 16 with width 16, and indices 2 and 3 do the same for
     * getRecipeState(). A read of any other index returns 0 and a write to one is ignored; the
     * size method reports 4.
     */
    public class TrackedData implements IIntArray {
        @Override
        public int func_221476_a(int index) {
            switch (index) {
            case 0: return Utils.getValue(getState(), 0, 16);
            case 1: return Utils.getValue(getState(), 16, 16);
            case 2: return Utils.getValue(getRecipeState(), 0, 16);
            case 3: return Utils.getValue(getRecipeState(), 16, 16);
            }
            return 0;
        }

        @Override
        public void func_221477_a(int index, int value) {
            switch (index) {
            // Each write merges value into the current int through Utils.setValue and stores the
            // result through setState or setRecipeState.
            case 0: setState(Utils.setValue(getState(), 0, 16, value));break;
            case 1: setState(Utils.setValue(getState(), 16, 16, value));break;
            case 2: setRecipeState(Utils.setValue(getRecipeState(), 0, 16, value));break;
            case 3: setRecipeState(Utils.setValue(getRecipeState(), 16, 16, value));break;
            }
        }

        @Override
        public int func_221478_a() {
            return 4;
        }
    }

    @Override
    public IIntArray newTrackedData() {
        // A new view on each call, but every view reads and writes this container's own fields.
        return new TrackedData();
    }

    public abstract World getWorld();

    public abstract BlockPos getPos();

    /**
     * Set by the input, working and output handlers when their contents change in a world that is
     * present and whose field_72995_K flag is false.
     */
    private boolean dirty;

    /**
     * Runs r at most once per batch of changes. The flag is cleared before r runs, so a change
     * made inside r marks the container dirty again for the next call.
     */
    public void clean(Runnable r) {
        if (dirty) {
            dirty = false;
            r.run();
        }
    }

    /**
     * fuelFlame is stored before setFuelFlame runs, so the working inventory's slot rules, which
     * read the field at call time, already see the chosen mode.
     */
    public RecyclerContainerBase(boolean fuelFlame) {
        this.fuelFlame = fuelFlame;
        ModRecycler.LOGGER.debug("Recycler created {}", this);
        setFuelFlame(fuelFlame);
    }

    /**
     * supplyItemSlot fills slot 0 and recycleComplete empties it; slots 1 to 18 are the reserve
     * that supplyItemSlot draws from.
     */
    private final ItemStackHandler inventoryInput = new ItemStackHandler(19) { // 3*6+1

        @Override
        protected void onContentsChanged(int slot) {
            // A change in slot 0 requests a recipe refresh on either side, but only a world whose
            // field_72995_K is false marks the container dirty.
            if (slot == 0) {
                requestUpdateRecyclingRecipe();
            }
            World world = getWorld();
            if (world != null && !world.field_72995_K) {
                dirty = true;
            }
        }
    };

    @Override
    public ItemStackHandler getInventoryInput() {
        return inventoryInput;
    }

    /**
     * Slots 0 to 4 take the disk, book, vial, fuel and bond; slots 5 to 7 fall to the default case
     * and accept nothing through isItemValid.
     */
    private final ItemStackHandler inventoryWorking = new ItemStackHandler(8) {

        @Override
        protected void onContentsChanged(int slot) {
            // Unlike the input handler, this handler requests the recipe refresh only under the
            // same world check that guards dirty.
            World world = getWorld();
            if (world != null && !world.field_72995_K) {
                requestUpdateRecyclingRecipe();
                dirty = true;
            }
        }

        @Override 
        public boolean isItemValid(int slot, ItemStack stack) {
            switch (slot) {
            case 0: return Stream.of(EnumSlot.DISK).anyMatch(e -> e.predicate.test(stack));
            case 1: return Stream.of(EnumSlot.BOOK).anyMatch(e -> e.predicate.test(stack));
            // Empty vials are accepted, and potion vials only when fuelFlame is false, in both
            // cases only while slot 4 is empty. Slot 4 in turn requires slot 2 to be empty, so
            // this check never admits vials and a bond together.
            case 2: // vials
                return 
                    (
                        Stream.of(EnumSlot.VIAL_EMPTY).anyMatch(e -> e.predicate.test(stack))
                        ||
                        (
                            Stream.of(EnumSlot.VIAL_POTION).anyMatch(e -> e.predicate.test(stack))
                            &&
                            !fuelFlame
                        )
                    )
                    &&
                    getStackInSlot(4).func_190926_b(); // can't use if there are bonds
            // The fuel predicate follows fuelFlame: FUEL_FLAME items when it is true, FUEL_BLAZE
            // items otherwise.
            case 3: return fuelFlame ? Stream.of(EnumSlot.FUEL_FLAME).anyMatch(e -> e.predicate.test(stack)) : Stream.of(EnumSlot.FUEL_BLAZE).anyMatch(e -> e.predicate.test(stack));
            case 4: // bonds
                return 
                    Stream.of(EnumSlot.BOND).anyMatch(e -> e.predicate.test(stack))
                    &&
                    getStackInSlot(2).func_190926_b(); // can't use if there are vials
            default: return false;
            }
        }

        @Override
        public int getSlotLimit(int slot) {
            switch (slot) {
                case 4: return 1; // only one bond!
                default: return super.getSlotLimit(slot);
            }
        }

    };

    @Override
    public ItemStackHandler getInventoryWorking() {
        return inventoryWorking;
    }

    /**
     * 18 result slots. recycle inserts its outputs, and recycleComplete moves the input stack,
     * only after InventoryUtils.canInsertInInventory approves the whole list.
     */
    private final ItemStackHandler inventoryOutput = new ItemStackHandler(18) {

        @Override
        protected void onContentsChanged(int slot) {
            World world = getWorld();
            if (world != null && !world.field_72995_K) {
                dirty = true;
            }
        }

    };

    @Override
    public ItemStackHandler getInventoryOutput() {
        return inventoryOutput;
    }

    /**
     * Nine display slots rewritten by updateRecyclingRecipe. This handler has no change callback,
     * so edits here neither mark the container dirty nor request a recipe refresh.
     */
    private final ItemStackHandler inventoryVisual = new ItemStackHandler(9);

    @Override
    public ItemStackHandler getInventoryVisual() {
        return inventoryVisual;
    }

    /**
     * When true, slot 3 takes flame fuel instead of blaze fuel, and potion vials are barred from
     * slot 2.
     */
    private boolean fuelFlame;

    protected int recycleTimeTotal; // total processing time for the current item (in ticks)

    protected int recycleTime; // remaining processing ticks for the current item

    /**
     * After a failed attempt, recycleComplete waits this long before moving the unrecyclable input
     * to the output.
     */
    private long recycleStaleLimit = 1600; // ms
    private long recycleStaleTimestamp; // time when the stale process was detected
    private boolean recycleStaleCondition; // set once a recipe update makes a more costly recipe available, so a stale process gets another attempt
    /**
     * These timestamps throttle supplyItemSlot and supplyDiskSlot to one action every 500 ms each.
     */
    private long supplyItemSlotTime;
    private final long supplyItemSlotDelay = 500; // ms
    private long supplyDiskSlotTime;
    private final long supplyDiskSlotDelay = 500; // ms

 
    /**
     * Set by requestUpdateRecyclingRecipe and consumed by the next updateRecyclingRecipe, so any
     * number of requests within a tick cost one lookup.
     */
    private boolean requireRecipeUpdate = false;

    private transient Item previousItem; // detects that the item has been changed, while both items are of same count 
    private transient int previousItemCount; // detects that a bigger recipe cost is suddenly available

    /**
     * Advances the countdown by the disk's speed factor times getEnergySpeedFactor(), truncated to
     * int and floored at 0, then reports progress. Example: with a total of 300 and a factor of
     * 2.5, the timer drops by 2 per tick; after 75 ticks recycleTime is 150 and progress is half
     * of getStateProgressMax(). A disk whose item is not an ItemDisk leaves the countdown
     * unchanged.
     */
    private void recycleCooldown(ItemStack itemStack, ItemStack diskStack) {
        recycleCooldownStartIfNeeded(itemStack);
        if (this.recycleTime > 0) {
            recyclePlayWorkingSound();
            ItemDisk itemDisk = null;
    	    if (diskStack.func_77973_b() instanceof ItemDisk) {
    	    	itemDisk = (ItemDisk) diskStack.func_77973_b();
    	    }
            if (itemDisk != null) {
        	    // if needed, decrease the burn time
                float timeFactor = itemDisk.getSpeedFactor(diskStack);
            	timeFactor *= getEnergySpeedFactor();
                this.recycleTime -= (int)timeFactor;
                if (this.recycleTime < 0) {
                    this.recycleTime = 0;
                }
            }
        }
        // update GUI render if needed
        if (this.recycleTimeTotal > 0) {
            setStateStarted(true);
            setStateProgress(getStateProgressMax() * (this.recycleTimeTotal - this.recycleTime)
                / this.recycleTimeTotal);
        } else {
            setStateStarted(false);
            setStateProgress(0);
        }
    }
       
    /**
     * Starts a new countdown only when none is running and an item is present. Hardness comes from
     * the block, armor or tiered item, checked in that order with later matches overwriting
     * earlier ones; otherwise it stays 1. It is floored at 0.2, so the shortest run is 60 ticks.
     * Example: hardness 1.5 gives 450 ticks for both recycleTime and recycleTimeTotal.
     */
    private void recycleCooldownStartIfNeeded(ItemStack itemStack) {
        // Check if cooldown time is already set
        if (this.recycleTimeTotal != 0) {
            return;
        }

        // Check if we can generate the time
        if (itemStack.func_190926_b()) {
            return;
        }

        float hardness = 1.f;
        
        // set the processing time for the recyclable item
        if (itemStack.func_77973_b() instanceof BlockItem) {
            BlockItem blockItem = (BlockItem) getItemStack().func_77973_b();
            hardness = blockItem.func_179223_d().func_176223_P().func_185887_b(null, null);
        }

        if (itemStack.func_77973_b() instanceof ArmorItem) {
            ArmorItem item = (ArmorItem) getItemStack().func_77973_b();
            hardness = 1 + item.func_234657_f_();
        }

        if (itemStack.func_77973_b() instanceof TieredItem) {
            TieredItem item = (TieredItem) itemStack.func_77973_b();
            hardness = item.func_200891_e().func_200925_d();
        }

        hardness = Math.max( 0.2f, hardness );

        this.recycleTime = getRecycleTime(hardness);
        this.recycleTimeTotal = this.recycleTime;
    }

    /**
     * Overridable; the base rate is 300 ticks per unit of hardness, truncated.
     */
    protected int getRecycleTime(float hardness) {
        return (int) (300 * hardness);
    }
    
    /**
     * Returns the machine to idle: clears both timers, the stale timestamp and the retry flag, and
     * the GUI progress. The log lines fire only when there was something to reset.
     */
    protected void recycleReset() {
        if (this.recycleTimeTotal != 0) {
            ModRecycler.LOGGER.debug("Process has been reset");
        }
        this.recycleTime = 0;
        this.recycleTimeTotal = 0;
        if (this.recycleStaleTimestamp != 0) {
            ModRecycler.LOGGER.debug("Stale process has been reset");
        }
        this.recycleStaleTimestamp = 0;
        this.recycleStaleCondition = false;
        setStateStarted(false);
        setStateProgress(0); // initialize
    }
        
    /**
     * Acts only once a countdown has run out. The first failed recycle stamps
     * recycleStaleTimestamp. Once 1600 ms have passed after that, the whole slot-0 stack is moved
     * to the output if it fits; otherwise the player is told, the process resets and automatic
     * mode stops. While the process is stale, recycle is retried only after updateRecyclingRecipe
     * sets recycleStaleCondition, and the flag is cleared before the retry.
     */
    private void recycleComplete(ItemStack itemStack) {
        if (this.recycleTimeTotal == 0) {
            return;
        }
        if (this.recycleTime != 0) {
            return;
        }
        if (this.recycleStaleTimestamp > 0) {
            if (this.recycleStaleTimestamp < System.currentTimeMillis() - this.recycleStaleLimit) {
                ModRecycler.LOGGER.debug("Stale process resolution time gone");
                // Check whether the input stack fits into the output
                if (InventoryUtils.canInsertInInventory(this.inventoryOutput,
                        Collections.singletonList(itemStack))) {

                    // Move the unrecyclable input stack to the output
                    ItemHandlerHelper.insertItemStacked(
                        this.inventoryOutput,
                        this.inventoryInput.extractItem(0, this.inventoryInput.getStackInSlot(0).func_190916_E(), false),
                        false
                    );
                    // Emptying slot 0 triggers a recipe refresh, and on the next tick the empty
                    // input makes tick() reset the process.
                    requestUpdateRecyclingRecipe();
                } else {
                    I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS.sendTo(getPlayer());
                    recycleReset();
                    this.intentionAuto = false;
                }
            }
            // Retry only when a recipe update has flagged the stale condition
            if (!this.recycleStaleCondition) {
                return;
            }
            this.recycleStaleCondition = false;
        }
        boolean recycled = recycle();
        ModRecycler.LOGGER.debug("Recycling attempt: outcome - {}", recycled?"OK":"FAILURE");
        if (recycled) {
            recycleReset();
            recyclePlaySound();
        } else {
            ModRecycler.LOGGER.debug("Stale process detected");
            // record current time as beginning of the stale process
            this.recycleStaleTimestamp = System.currentTimeMillis();
            this.recycleStaleCondition = false;
        }
    }

    /**
     * Per-player recipe holders keyed by item, kept in insertion order. They are refilled by
     * updateRecyclingRecipeFromPlayerRecipeBook and passed to every RecyclingManager lookup;
     * recipesPlayerId records whose recipe book filled them.
     */
    private final Map<Item, RecipeHolder> recipes = new LinkedHashMap<>();
    private int recipesPlayerId;

    /**
     * Performs one recycling step and returns true only when the disk can grind the item.
     * Consumption of inputs, XP, entity spawning and dropping of nested content all happen
     * whenever canGrind passes, even if the random loss withheld the outputs. The disk takes
     * damage whenever the recipe consumes disk, even if canGrind failed.
     */
    public boolean recycle() {
        ServerPlayerEntity player = getPlayer();
        if (player == null) {
            return false; // no player
        }
        boolean recycled = false;
        final ItemStack itemStack = getItemStack();
	    final ItemStack diskStack = getDiskStack();
        final ItemStack bookStack = getBookStack();
	    final ItemStack vialStack = getVialStack();
        final ItemStack bondStack = getBondStack();
        if (itemStack.func_190926_b() || diskStack.func_190926_b()) {
            return false;
        }
        RecyclingManager.RecycleOutput recipeHolder = RecyclingManager.getInstance().getRecycleOutput(
            new RecyclingManager.RecycleInput(
                recipes,
                itemStack,
                diskStack,
                bookStack,
                vialStack,
                bondStack
            ),
            getWorld());
        // A recipe that consumes no items, or one that is available but disabled, stops here
        // before any message is sent.
        if (recipeHolder.getItemConsumed() == 0 ||
            (recipeHolder.isRecipeAvailable() && recipeHolder.isRecipeDisabled())) {
            return false; // either nothing to consume or the recipe is disabled
        }
        // InventoryUtils.mergeStackInList runs on the output list before the fit check, so the
        // check sees the merged list.
        InventoryUtils.mergeStackInList(recipeHolder.getItems());
        // If the outputs do not fit, only a message is sent: nothing is consumed and recycled
        // stays false.
        if (!InventoryUtils.canInsertInInventory(this.inventoryOutput, recipeHolder.getItems())) {
            I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS.sendTo(player);
        } else if (recipeHolder.isRecipeAvailable() && itemStack.func_190916_E() < recipeHolder.getItemConsumed() &&
                (this.intentionAuto ||
                this.intentionPower)) {
            // automation waits until enough items are supplied
        } else if (
            (
                recipeHolder.getBondConsumed() == 0 ||
                (
                    ItemCrystal.getItemCharge(bondStack) > 0
                )
            ) ||
            (
                recipeHolder.getBondConsumed() < 0
            )
        ) {
            // Reached when the recipe needs no bond, when the bond has charge, or when the
            // recipe's bond value is negative. In auto or powered mode, a known recipe reaches
            // this point only once slot 0 holds its full item cost.
            boolean canRecycle = ((ItemDisk) diskStack.func_77973_b()).canGrind(itemStack);
            if (canRecycle) {
                boolean loss = false;
                float chance = getLoseChance();
                // The loss chance is divided by the disk's Enchantments.field_185308_t level plus
                // one: 1.5625 percent at level 0, about 0.52 percent at level 2.
                chance /= EnchantmentHelper.func_82781_a(diskStack).getOrDefault(Enchantments.field_185308_t, 0) + 1;
                if (Math.random() * 100 < chance) {
                    loss = true;
                }
                if (!loss) {
                    recipeHolder.getItems().forEach(s -> ItemHandlerHelper.insertItemStacked(inventoryOutput, s, false));
                } else {    
                    ModTriggers.RECYCLE_3.trigger(player);
                    I18N.MESSAGE_LOSS.sendTo(player);
                }
            } else {
                I18N.MESSAGE_DISK_LEVEL_TOO_LOW.sendTo(player, itemStack.func_200301_q().getString());
            }
            if (canRecycle) {
                if (recipeHolder.getItemConsumed() > 0) {
                    itemStack.func_190918_g(recipeHolder.getItemConsumed());
                    if (itemStack.func_190926_b()) {
                        setItemStack(ItemStack.field_190927_a);
                    }
                }
                if (recipeHolder.getBookConsumed() > 0) {
                    bookStack.func_190918_g(recipeHolder.getBookConsumed());
                    if (bookStack.func_190926_b()) {
                        setBookStack(ItemStack.field_190927_a);
                    }
                }
                if (recipeHolder.getVialConsumed() > 0) {
                    vialStack.func_190918_g(recipeHolder.getVialConsumed());
                    if (vialStack.func_190926_b()) {
                        setVialStack(ItemStack.field_190927_a);
                    }
                }
                if (recipeHolder.getBondConsumed() != 0) {
                    // The bond's charge changes by getBondConsumed()/100; for example, 250 passes
                    // 2.5. Negative values are passed on as well.
                    ItemCrystal.charge(bondStack, getPlayer(), recipeHolder.getBondConsumed() / 100f);
                }
                if (recipeHolder.getXp() > 0) {
                    spawnXp(recipeHolder.getXp());
                }
                if (recipeHolder.getEntityType() != null) {
                    spawnEntity(recipeHolder.getEntityType());
                }
            }
            // The && short-circuits, so the disk is damaged only when the recipe consumes disk.
            // When the damage call returns true, the disk slot is cleared and the player is told.
            if (recipeHolder.getDiskConsumed() > 0 &&
                diskStack.func_96631_a(1, Utils.random, player)
            ) {
                setDiskStack(ItemStack.field_190927_a);
                if (player != null) {
                    ModTriggers.RECYCLE_2.trigger(player);
                }
                I18N.MESSAGE_DISK_BROKEN.sendTo(player);
            }
    	    if (canRecycle) { // drop the nested content
                BlockPos pos = getPos();
                // Nested content is dropped into the world at the block position rather than into
                // the output, so the earlier fit check never counted it.
                recipeHolder.getContent().forEach(s -> InventoryHelper.func_180173_a(getWorld(), pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), s));
            }
            recycled = canRecycle;
        }
        // A success requests a recipe refresh because the input and working stacks changed.
        if (recycled) {
            ModTriggers.RECYCLE_1.trigger(player);
            requestUpdateRecyclingRecipe();
        }
        return recycled;
    }

    /**
     * Subclass hooks; the defaults give no speed boost and a 1.5625 percent loss chance.
     */
    protected float getEnergySpeedFactor() {
        return 1.f;
    }

    protected float getLoseChance() {
        return 1.5625f;
    }

    protected abstract void spawnXp(int xp);
    protected abstract void spawnEntity(EntityType<?> entityType);

    /**
     * tick consumes intention once while idle; intentionAuto and intentionPower re-arm it on every
     * idle tick.
     */
    protected boolean intention; // start on the next tick
    protected boolean intentionAuto; // automatic mode
    protected boolean intentionPower; // powered mode

    /**
     * When slot 0 is empty, moves the whole first non-empty reserve stack into it. Otherwise, if
     * energy is available and slot 0 is below its maximum, it moves one matching item: the same
     * item for which ItemStack.func_77970_a is true. Topping up a partial stack therefore proceeds
     * at one item per 500 ms.
     */
    private void supplyItemSlot() {
        // check the interval
        if (supplyItemSlotTime > System.currentTimeMillis() - supplyItemSlotDelay) {
            return;
        }
        supplyItemSlotTime = System.currentTimeMillis();

        ItemStack itemStack = getItemStack();
        if (itemStack.func_190926_b()) {

            // Trivial case
            for (int slotIndex = 1; slotIndex < inventoryInput.getSlots() ; slotIndex++) {
                ItemStack slotItemStack = inventoryInput.getStackInSlot(slotIndex);
                if (!slotItemStack.func_190926_b()) {
                    inventoryInput.insertItem(0, inventoryInput.extractItem(slotIndex, slotItemStack.func_190916_E(), false), false);
                    requestUpdateRecyclingRecipe();
                    return;
                }
            }

            return; // no need to refill it
        }
        
        // refill
        if (hasEnergySupply() &&
            itemStack.func_190916_E() < itemStack.func_77976_d()) {

            // Find suitable item to refill
            for (int slotIndex = 1; slotIndex < inventoryInput.getSlots(); slotIndex++) {
                ItemStack slotItemStack = inventoryInput.getStackInSlot(slotIndex);
                if (!slotItemStack.func_190926_b() &&
                    slotItemStack.func_77973_b() == itemStack.func_77973_b() &&
                    ItemStack.func_77970_a(slotItemStack, itemStack)) {

                    inventoryInput.insertItem(0, inventoryInput.extractItem(slotIndex, 1, false), false);
                    return;
                }
            }
        }
    }

    protected abstract boolean hasEnergySupply();

    /**
     * Reacts only to a missing disk, turning automatic mode off and disabling the automatic-start
     * control; a present disk needs nothing here.
     */
    private void supplyDiskSlot() {
        // check the interval
        if (supplyDiskSlotTime > System.currentTimeMillis() - supplyDiskSlotDelay) {
            return;
        }
        supplyDiskSlotTime = System.currentTimeMillis();
    
        ItemStack diskStack = getDiskStack();
        if (diskStack.func_190926_b()) {
            // no disk: disable automation
            this.intentionAuto = false;
            setStartAutomationEnabled(false);
            return;
        }
    }

    /**
     * Empty hooks for subclasses. tick calls supplyFuelSlot only when both disk and item are
     * present, and the check hooks on every tick.
     */
    protected void supplyFuelSlot() {
    }

    /**
     * Both checks set the same flag from either mode, so calling them one after the other, as tick
     * does, gives a single consistent result.
     */
    protected void checkIntentionAuto() {
        setStateStartedAutomatically(this.intentionAuto || this.intentionPower);
    }

    protected void checkIntentionPower() {
        setStateStartedAutomatically(this.intentionAuto || this.intentionPower);
    }

    protected void checkTemperature() {
    }

    protected void checkEnergy() {
    }

    protected void recyclePlayWorkingSound() {
    }

    protected void recyclePlaySound() {
    }

    /**
     * Order matters: the slot refills and the recipe refresh run before the start decision, so a
     * newly supplied item is seen in the same tick. Once a countdown runs, it continues without
     * intention until it completes or the disk or item is missing, which resets it.
     */
    public void tick() {
        supplyItemSlot();
        supplyDiskSlot();
        updateRecyclingRecipe();
        checkIntentionPower();
        checkIntentionAuto();
        checkTemperature();
        checkEnergy();

        if (this.recycleTimeTotal == 0) {
            if (this.intentionAuto || this.intentionPower) {
                this.intention = true;
            }
            if (!this.intention) {
                return; // if it's off, then just don't do anything at all
            }
            this.intention = false;
        }

        final ItemStack diskStack = getDiskStack();
        if (diskStack.func_190926_b()) {
            recycleReset();
            return;
        }

        final ItemStack itemStack = getItemStack();
        if (itemStack.func_190926_b()) {
            recycleReset();
            return; // nothing to process, just skip it
        }

        supplyFuelSlot();
        recycleCooldown(itemStack, diskStack);
        recycleComplete(itemStack);
    }

    @Override
    public void requestUpdateRecyclingRecipe() {
        requireRecipeUpdate = true;
    }

    /**
     * Recomputes the recipe for the current slots and mirrors it into the preview slots and the
     * recipe-state setters.
     */
    public void updateRecyclingRecipe() {
        if (!requireRecipeUpdate)  {
            return;
        }
        requireRecipeUpdate = false;
        final RecyclingManager.RecycleOutput recipeHolder = RecyclingManager.getInstance().getRecycleOutput(
            new RecyclingManager.RecycleInput(
                recipes,
                getItemStack(),
                getDiskStack(),
                getBookStack(),
                getVialStack(),
                getBondStack()
            ),
            getWorld());
        // The preview lists outputs first, then nested content. Only the first nine entries are
        // shown, and every slot beyond them is cleared.
        final Iterator<ItemStack> itemIterator = Stream.concat(
            recipeHolder.getItems().stream(),
            recipeHolder.getContent().stream()
        ).iterator();
        for(int slotId = 0; slotId < inventoryVisual.getSlots(); slotId++) {
            inventoryVisual.setStackInSlot(slotId, ItemStack.field_190927_a);
            if(itemIterator.hasNext()) {
                ItemStack itemStack = itemIterator.next();
                inventoryVisual.setStackInSlot(slotId, itemStack);
            }
        }
        setRecipeItemInput(recipeHolder.getItemConsumed());
        setRecipeDiskInput(recipeHolder.getDiskConsumed());
        setRecipeBookInput(recipeHolder.getBookConsumed());
        setRecipeVialInput(recipeHolder.getVialConsumed());
        setRecipeAvailable(recipeHolder.isRecipeAvailable());
        setRecipeAmbiguous(recipeHolder.isRecipeAmbiguous());
        setRecipeDisabled(recipeHolder.isRecipeDisabled());
        // True when the recipe draws a positive bond amount but the bond has no charge, the same
        // case recycle refuses; here it also disables the start control.
        boolean xpNotEnough =
            recipeHolder.getBondConsumed() > 0 &&
            ItemCrystal.getItemCharge(getBondStack()) == 0;
        setRecipeRequireXp(xpNotEnough);
        setRecipeProduceXp(recipeHolder.getXp() > 0);
        setRecipeXpInflation(recipeHolder.getVialConsumed() > 0 && !getVialStack().func_190926_b());
        // Deflation is flagged for any nonzero bond value while a bond is present.
        setRecipeXpDeflation(recipeHolder.getBondConsumed() > 0 && !getBondStack().func_190926_b() || recipeHolder.getBondConsumed() < 0 && !getBondStack().func_190926_b());
        setRecipeNestedContent(recipeHolder.getContent().size() > 0);
        ModRecycler.LOGGER.debug(
            "Recipe updated: ii={}, id={}, ib={}, iv={}, ib={}, xp={}, ra={}, rb={}, rd={}, ss={}, rs={}",
            recipeHolder.getItemConsumed(),
            recipeHolder.getDiskConsumed(),
            recipeHolder.getBookConsumed(),
            recipeHolder.getVialConsumed(),
            recipeHolder.getBondConsumed(),
            recipeHolder.getXp(),
            recipeHolder.isRecipeAvailable(),
            recipeHolder.isRecipeAmbiguous(),
            recipeHolder.isRecipeDisabled(),
            getState(),
            getRecipeState()
        );

        // so if the recipe tells that we have crafts again, let's set up stale hack to re-process it later
        if (previousItem != getItemStack().func_77973_b()) {
            // Any change of item since the last refresh discards the running countdown.
            recycleReset();
        } else {
            if(recipeHolder.isRecipeAvailable() &&
                previousItemCount < recipeHolder.getItemConsumed() &&
                previousItemCount < getItemStack().func_190916_E()) {
                    // Set when the recipe costs more than the count seen at the last refresh and
                    // the count has grown, for example a cost of 4 with the count going from 2 to
                    // 4. recycleComplete then retries a stale process once.
                    recycleStaleCondition = true;
            }
        }
        // These values are remembered for the comparison at the next refresh.
        previousItem = getItemStack().func_77973_b();
        previousItemCount = getItemStack().func_190916_E();

        // The start control is enabled unless the recipe consumes nothing, needs a disk that is
        // missing, is disabled, or lacks bond charge.
        setStartEnabled(true);
        if (
            recipeHolder.getItemConsumed() == 0 ||
            (
                recipeHolder.getDiskConsumed() > 0 && getDiskStack().func_190926_b()
            )
            ||
            recipeHolder.isRecipeDisabled()
            ||
            xpNotEnough
        ) {
            setStartEnabled(false);
        }
    }
    
    /**
     * Returns null when the current player's map has no holder for the item.
     */
    public RecipeHolder getRecipeHolder(ItemStack itemStack) {
        return recipes.get(itemStack.func_77973_b());
    }

    /**
     * The map is always cleared and refilled. A different player id also resets the process and
     * turns both automatic modes off, so one player's run does not continue under another player's
     * recipes.
     */
    public void updateRecyclingRecipeFromPlayerRecipeBook(PlayerEntity player) {
        this.recipes.clear();
        if(this.recipesPlayerId != player.func_145782_y()) {
            this.recycleReset();
            this.intentionAuto = false;
            this.intentionPower = false;
        }
        recipesPlayerId = player.func_145782_y();

        RecyclingManager.getInstance().updateRecyclingRecipeFromPlayerRecipeBook(player, this.recipes);
    }

    protected abstract ServerPlayerEntity getPlayer();


    //// Interaction
 
    public void commandStarted() {
        // start manually
        this.intention = true;
        ModRecycler.LOGGER.debug("Intention - start manually");
    }


    /**
     * Stops the current run and automatic mode but leaves intentionPower set.
     */
    public void commandCancelled() {
        // stop everything
        this.intention = false;
        this.intentionAuto = false;
        this.recycleReset();
        ModRecycler.LOGGER.debug("Intention - stop");
    }

    /**
     * Toggles automatic mode only when the server's allowAutomation setting is true; otherwise the
     * command has no effect.
     */
    public void commandStartedPermanently() {
        // turn automatic mode
        if (Configuration.getInstance().server.allowAutomation.get()) {
            this.intentionAuto = !this.intentionAuto;
            ModRecycler.LOGGER.debug("Intention - turn automatic mode {}", this.intentionAuto ? "on" : "off");
        }
    }

    /**
     * Moves every non-empty output stack into the player's item handler, stacking where possible;
     * whatever does not fit stays in its output slot.
     */
    public void commandTakeAll() {
        getPlayer().getCapability(CapabilityItemHandler.ITEM_HANDLER_CAPABILITY, null).ifPresent(capability -> {
            IItemHandler handler = capability;
            ItemStackHandler inventOutput = getInventoryOutput();
            IntStream.range(0, inventOutput.getSlots())
                .filter(s -> !inventOutput.getStackInSlot(s).func_190926_b())
                .forEach(s -> inventOutput.setStackInSlot(s,
                    ItemHandlerHelper.insertItemStacked(handler, inventOutput.getStackInSlot(s), false)));
        });
    }


    /**
     * Opens the recipe for the current item only when the player's map has one, then requests a
     * refresh.
     */
    public void commandBrowse() {
        ItemStack stack = getItemStack();
        if (!stack.func_190926_b()) {
            RecipeHolder recipeHolder = getRecipeHolder(stack);
            if (recipeHolder != null) {
                RecyclingManager.getInstance().browseRecipe(getPlayer(), recipeHolder);
                requestUpdateRecyclingRecipe();
            }
        }
    }
}
