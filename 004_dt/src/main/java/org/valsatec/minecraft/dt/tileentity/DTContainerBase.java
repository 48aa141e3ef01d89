/*
 * Runs a processing machine. It takes an item from input slot 0, plus a disk and an optional book,
 * vial, bond and fuel from the work slots. When a grind finishes, it puts the outputs estimated by
 * RecipeService into the output slots, or into the player's inventory when the mode has none. tick
 * drives everything in a fixed order: it refills slots, recomputes the recipe when one was
 * requested, reads the automatic and signal intentions, updates heat and fuel, then counts the
 * grind down and tries to complete it. Inventory listeners mark the container dirty and request a
 * recipe update, which waits for the next tick's updateRecipe. The packed state and recipe-state
 * ints reach menus through TrackedData, and the command methods start, stop, browse and edit
 * recipes.
 */
package org.valsatec.minecraft.dt.tileentity;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.block.BlockDTBase;
import org.valsatec.minecraft.dt.capability.Slots;
import org.valsatec.minecraft.dt.item.ItemDisk;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.recipe.ReversedRecipe;
import org.valsatec.minecraft.dt.recipe.ReversedRecipeHolder;
import org.valsatec.minecraft.dt.registry.ModSounds;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.util.I18N;
import org.valsatec.minecraft.dt.util.Utils;

/**
 * Subclasses supply the world, position, players, xp and item spawning. The mode given at
 * construction decides which slot groups accept items and whether the flame or blaze fuel logic
 * runs.
 */
public abstract class DTContainerBase implements DTContainer, DTController {
    /**
     * Base chance per attempt of losing the outputs, 1/64 = 0.015625. getLoseChance then divides
     * it by precision and scales it by speed, fuel mode and heat.
     */
    public static final float LOSE_BASE = 1 / 64.0f;
    /**
     * Each point of disk precision adds 1% to the divisor: precision 50 gives 0.015625 / 1.5 ≈
     * 0.0104.
     */
    public static final float LOSE_START_FACTOR = 0.01f;
    /**
     * Each unit of speed factor above 1 raises the chance by 1%: speed 3 multiplies it by 1.02.
     */
    public static final float LOSE_SPEED_FACTOR = 0.01f;

    private final DTContainer.Mode mode;
    /**
     * Packed int synced to menus through TrackedData as two 16-bit parts.
     */
    private int state;
    /**
     * Packed recipe flags, synced the same way as state through TrackedData indices 2 and 3.
     */
    private int recipeState;
    /**
     * Set by the inventory listeners, and only on the server. clean clears it.
     */
    private boolean dirty;

    /**
     * Fixed at construction; every slot validator and every fuel branch below consults it.
     */
    @Override
    public DTContainer.Mode getMode() {
        return mode;
    }

    public DTContainerBase(DTContainer.Mode mode) {
        this.mode = mode;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Returns true only when the value actually changed, so a caller can tell whether anything
     * needs resyncing.
     */
    @Override
    public boolean setState(int state) {
        boolean result = this.state != state;
        this.state = state;
        return result;
    }

    @Override
    public int getRecipeState() {
        return recipeState;
    }

    /**
     * Same change-reporting contract as setState.
     */
    @Override
    public boolean setRecipeState(int recipeState) {
        boolean result = this.recipeState != recipeState;
        this.recipeState = recipeState;
        return result;
    }

    // state and recipe state are synced as 16-bit halves
    public class TrackedData implements ContainerData {
        /**
         * Index 0 reads state at offset 0, width 16, and index 1 at offset 16. Indices 2 and 3 do
         * the same for recipeState. Any other index reads 0.
         */
        @Override
        public int m_6413_(int index) { // get
            switch (index) {
                case 0:
                    return Utils.getValue(getState(), 0, 16);
                case 1:
                    return Utils.getValue(getState(), 16, 16);
                case 2:
                    return Utils.getValue(getRecipeState(), 0, 16);
                case 3:
                    return Utils.getValue(getRecipeState(), 16, 16);
            }
            return 0;
        }

        /**
         * Each write merges one 16-bit part into the current value through Utils.setValue. Unknown
         * indices are ignored.
         */
        @Override
        public void m_8050_(int index, int value) { // set
            switch (index) {
                case 0:
                    setState(Utils.setValue(getState(), 0, 16, value));
                    break;
                case 1:
                    setState(Utils.setValue(getState(), 16, 16, value));
                    break;
                case 2:
                    setRecipeState(Utils.setValue(getRecipeState(), 0, 16, value));
                    break;
                case 3:
                    setRecipeState(Utils.setValue(getRecipeState(), 16, 16, value));
                    break;
            }
        }

        /**
         * Returns 4, matching the four indices handled above; changing the layout means changing
         * all three methods together.
         */
        @Override
        public int m_6499_() {
            return 4;
        }
    }

    /**
     * Each call makes a new view, and every view reads and writes this container's own fields, so
     * none holds a separate copy.
     */
    @Override
    public ContainerData newTrackedData() {
        return new TrackedData();
    }

    /* DTController */
    @Override
    public abstract Level getWorld();

    @Override
    public abstract BlockPos getPos();

    /**
     * The flag is cleared before r runs, so r runs once per batch of changes, and a change made
     * during r marks the container dirty again for the next call.
     */
    public void clean(Runnable r) {
        if (dirty) {
            dirty = false;
            r.run(); // propagate client or save data
        }
    }

    /**
     * 29 slots. Slot 0 holds the item being processed, and slots 1..28 queue items that
     * supplyISlots moves into slot 0. A slot-0 change requests a recipe update on both sides, but
     * only a server-side change marks the container dirty.
     */
    private final Utils.Content inventoryI = new Utils.Content(1 + 1 + 9 + 9 + 9, slot -> {
        if (slot == 0) {
            requestUpdateRecipe();
        }

        Level world = getWorld();
        if (world != null && !world.f_46443_) { // server?
            dirty = true;
        }
    }) {
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            // Slot 0 always accepts; the queue slots accept only when the mode has input slots.
            if (!getMode().hasISlots() && slot > 0) {
                return false;
            }

            return true;
        }
    };

    /**
     * 10 slots: 0 disk, 1 book, 2 vial, 3 fuel, 4 bond, and 5..9 storage that supplyWSlots draws
     * from. Any server-side change requests a recipe update, because the estimate depends on every
     * tool slot.
     */
    private final Utils.Content inventoryW = new Utils.Content(1 + 1 + 1 + 1 + 1 + 5, slot -> {
        Level world = getWorld();
        if (world != null && !world.f_46443_) { // server?
            requestUpdateRecipe(); // react on various slots
            dirty = true;
        }
    }) {
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            // Without work slots the mode refuses every stack here, including automated inserts.
            if (!getMode().hasWSlots()) {
                return false;
            }

            // index++ in each comparison walks slots 0..4 in order. supplyWSlots addresses slots 0
            // and 2 by number, so the order here must stay in step with it.
            int index = 0;
            if (slot == index++) {
                return Slots.DISK.test(stack);
            } else if (slot == index++) {
                return Slots.BOOK.test(stack);
            } else if (slot == index++) {
                // The vial and bond slots exclude each other: a vial is accepted only while slot 4
                // is empty, and a bond only while slot 2 is empty.
                return (Slots.VIAL_EMPTY.test(stack) || mode.hasFuelBlaze() && Slots.VIAL_POTION.test(stack)) && m_8020_(4).m_41619_();
            } else if (slot == index++) {
                // The fuel slot takes flame fuel or blaze fuel only when the mode enables that
                // fuel type.
                if (mode.hasFuelFlame() && Slots.FUEL_FLAME.test(stack)) {
                    return true;
                }
                if (mode.hasFuelBlaze() && Slots.FUEL_BLAZE.test(stack)) {
                    return true;
                }
                return false;
            } else if (slot == index++) {
                return Slots.BOND.test(stack) && m_8020_(2).m_41619_();
            }

            // Storage slots 5..9 take any stack that one of the tool slots could take, without the
            // vial/bond exclusion checks.
            return Slots.DISK.test(stack) || Slots.BOOK.test(stack) || Slots.VIAL_EMPTY.test(stack) || Slots.BOND.test(stack) ||
                    mode.hasFuelBlaze() && Slots.VIAL_POTION.test(stack);
        }
    };

    /**
     * 27 output slots. A change here only marks the container dirty and never triggers a recipe
     * update.
     */
    private final Utils.Content inventoryO = new Utils.Content(9 + 9 + 9 + 0, slot -> {
        Level world = getWorld();
        if (world != null && !world.f_46443_) { // server?
            dirty = true;
        }
    }) {
        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            // When the mode has no output slots, deconstruct sends results to the player's
            // inventory, so nothing is accepted here.
            if (!getMode().hasOSlots()) {
                return false;
            }

            return true;
        }
    };

    /**
     * 9-slot preview and edit grid. updateRecipePreview and updateRecipeConfiguration rewrite it,
     * and commandCommit reads it. While a recipe is being edited, any change requests an update so
     * the recipe-changed flag follows the grid.
     */
    private final Utils.Content inventoryV = new Utils.Content(9 /* for recycled */, slot -> {
        if (this.recipeProgress != null) {
            requestUpdateRecipe(); // stale recipe
        }
    }) {
        @Override
        public boolean m_7013_(int slot, ItemStack stack) { // anything is accepted on the client
            // On the server, the grid is display-only and is rewritten on every update except
            // while editing.
            Level level = getWorld();
            if (level == null || level.f_46443_) {
                return true;
            }
            return recipeProgress != null; // only while a recipe is being edited
        }
    };

    /**
     * Tick count the current grind started with; 0 means no grind is running, and tick and the
     * heat and blaze logic use that as their started test.
     */
    protected int progressTimeTotal;
    /**
     * Ticks left, counted down to 0 by progressCooldown.
     */
    protected int progressTime;
    /**
     * Ticks removed per tick, recomputed from the speed factor by updateProgressTimeDelta.
     */
    protected int progressTimeDelta;

    @Override
    public Utils.Content getInventoryI() {
        return inventoryI;
    }

    @Override
    public Utils.Content getInventoryW() {
        return inventoryW;
    }

    @Override
    public Utils.Content getInventoryO() {
        return inventoryO;
    }

    @Override
    public Utils.Content getInventoryV() {
        return inventoryV;
    }

    /**
     * Starts a grind if none is running, then removes at least one tick per call. Example: a
     * 60-tick total with delta 4 leaves progressTime at 20 after 10 calls, so progress reads
     * max*40/60, two thirds of the bar.
     */
    private void progressCooldown(ItemStack itemStack, ItemStack diskStack) {
        progressCooldownStartIfNeeded(itemStack);

        if (progressTime > 0) {
            playSoundProgress();

            updateProgressTimeDelta();
            // Clamped at 0, because progressComplete acts only when progressTime is exactly 0.
            progressTime -= Math.max(1, progressTimeDelta);
            if (progressTime < 0) {
                progressTime = 0;
            }
        }

        if (progressTimeTotal > 0) {
            setStateStarted(true); // started
            setStateProgress(getStateProgressMax() * (progressTimeTotal - progressTime) / progressTimeTotal); // progressed
        } else {
            setStateStarted(false);
            setStateProgress(0);
        }
    }

    /**
     * Example: a grind time of 3 gives 60 ticks. A grind time of 0 or less still yields 20 ticks
     * because of the max with 1.
     */
    private void progressCooldownStartIfNeeded(ItemStack itemStack) {
        if (progressTimeTotal != 0) { // already started?
            return; // keep going
        }

        if (itemStack.m_41619_()) { // nothing to grind
            return;
        }

        progressTime = Math.max(1, ItemDisk.getGrindTime(itemStack)) * 20; // grind time in seconds to ticks
        progressTimeTotal = progressTime;
    }

    /**
     * Returns the machine to idle: clears the countdown and the stale-retry state and zeroes the
     * started flag and progress bar. It runs when the inputs vanish, the item or player changes,
     * the heat check finds no player, or the grind is cancelled.
     */
    protected void progressReset() {
        if (progressTimeTotal != 0) {
            ModDT.LOGGER.debug("Process has been reset");
        }
        progressTime = 0;
        progressTimeTotal = 0;

        if (progressStaleTimestamp != 0) {
            ModDT.LOGGER.debug("Stale process has been reset");
        }
        progressStaleTimestamp = 0;
        progressStaleCondition = false;
        setStateStarted(false);
        setStateProgress(0);
    }

    /**
     * How long a failed completion may wait for conditions to change before the process is
     * abandoned.
     */
    private long progressStaleLimit = 1600L; // milliseconds
    /**
     * Wall-clock time of the last failed completion attempt; 0 means no stale process exists.
     */
    private long progressStaleTimestamp;
    /**
     * Set by updateRecipePreview when more input items arrive, allowing one retry of deconstruct
     * while the process is stale.
     */
    private boolean progressStaleCondition;
    /**
     * Wall-clock times of the last supply passes; each pass runs at most once per 500 ms.
     */
    private long supplyItemSlotTime;
    private long supplyWSlotsTime;
    /**
     * Lets the progress sound play at most once per second.
     */
    private long playSoundTimestamp;

    /**
     * Acts only once the countdown has reached 0. The first failure records a stale timestamp.
     * After that, deconstruct is retried only when progressStaleCondition is set, and the process
     * is abandoned once 1600 ms pass without success.
     */
    private void progressComplete(ItemStack itemStack) {
        if (progressTimeTotal == 0) {
            return;
        }
        if (progressTime != 0) {
            return;
        }

        if (progressStaleTimestamp > 0) {
            // Timed out. In automatic mode, the whole slot-0 stack moves to the output if it fits,
            // so the queue can advance; if it cannot fit, automatic mode is switched off.
            if (progressStaleTimestamp < System.currentTimeMillis() - progressStaleLimit) {
                ModDT.LOGGER.debug("Stale process resolution time gone");

                if (intentionAuto) {
                    // bypass with automation
                    if (Utils.canInsert(getInventoryO(), itemStack)) {
                        ItemStack stack = getInventoryI().m_8016_(0);
                        // force stale load to output
                        if (!Utils.insert(getInventoryO(), stack)) {
                            getInventoryI().m_6836_(0, stack); // put it back
                        }
                    } else {
                        intentionAuto = false;
                    }
                }

                // progressReset also clears progressStaleCondition, so the check below returns and
                // no retry happens in this same call.
                progressReset();
                requestUpdateRecipe();
            }

            if (!progressStaleCondition) {
                return;
            }
            progressStaleCondition = false;
        }

        // Reached on the first completion or on an armed retry. Success resets everything, and
        // failure restarts the stale timer.
        boolean success = deconstruct();
        ModDT.LOGGER.debug("Attempt to process: outcome - {}", success ? "OK" : "FAILURE");

        if (success) {
            progressReset();
            playSoundSuccess();
        } else {
            ModDT.LOGGER.debug("Stale process detected");
            progressStaleTimestamp = System.currentTimeMillis();
            progressStaleCondition = false;
        }
    }

    /**
     * Performs one processing step from RecipeService.estimate over the current slots. It returns
     * false with nothing consumed when: the estimate consumes no item, the recipe is unknown, the
     * outputs don't fit, automation is waiting for a full batch, or the bond lacks charge.
     * Otherwise the disk's canGrind decides. If it passes, inputs are consumed and outputs, xp and
     * entities appear, though a random loss skips the outputs. The disk may take damage either
     * way.
     */
    public boolean deconstruct() {
        boolean success = false;

        ServerPlayer player = getPlayerIn();
        ItemStack itemStack = getItemStack();
        ItemStack diskStack = getDiskStack();
        ItemStack bookStack = getBookStack();
        ItemStack vialStack = getVialStack();
        ItemStack bondStack = getBondStack();

        ItemDisk itemDisk;
        // Both an item and a disk are required; otherwise success stays false.
        if (!itemStack.m_41619_() && !diskStack.m_41619_()) {
            RecipeService.Result result = RecipeService.getInstance().estimate(new RecipeService.Input(recipes, itemStack, diskStack, bookStack, vialStack, bondStack), getPlayerIn());
            if (result.getItemConsumed() == 0 || result.isRecipeAvailable() && result.isRecipeUnknown()) {
                return false;
            }

            // Output space for the whole result is checked before anything is consumed, so a full
            // output stops the step without losing items.
            if (getMode().hasOSlots()) {
                if (!Utils.canInsert(getInventoryO(), result.getItems())) {
                    getPlayer().ifPresent(I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS::sendTo);
                    return false;
                }
            } else {
                if (player == null) {
                    return false;
                }
                // The space check spans the first 36 player slots. The insertion below tries slots
                // 9..35 first, then 0..8, and drops the stack at the player as a last resort.
                if (!Utils.canInsert(player.m_150109_(), result.getItems(), 0, 9 * 4)) {
                    I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS.sendTo(player);
                    return false;
                }
            }

            // Example: the recipe consumes 4 and the slot holds 3 in automatic or signal mode, so
            // the step waits, and the stale logic retries once the count grows. A manual start is
            // not held back here.
            if (result.isRecipeAvailable() && itemStack.m_41613_() < result.getItemConsumed() && (intentionAuto || intentionPower)) {
                // wait for more items in automatic mode
                return false;
            }

            // Only a positive bond amount requires the bond's charge to be above 0.
            if (result.getBondConsumed() != 0) {
                float charge = ItemVial.getItemCharge(bondStack);
                if (result.getBondConsumed() > 0 && !(charge > 0)) { // need fill up
                    return false;
                }
            }

            itemDisk = (ItemDisk) diskStack.m_41720_();
            boolean canProceed = itemDisk.canGrind(diskStack, itemStack);

            if (canProceed) {
                boolean loss = false;
                float chance = getLoseChance();
                // Example: a chance of 0.01875 with the enchantment at level 2 becomes 0.01875 / 3
                // = 0.00625.
                chance = chance / (EnchantmentHelper.m_44831_(diskStack).getOrDefault(Enchantments.f_44987_, 0) + 1); // enchantment lowers the chance
                if (Math.random() < chance) {
                    loss = true;
                }

                // On a loss the outputs are not produced, but the consumption below still happens,
                // because it depends only on canProceed.
                if (!loss) {
                    result.getItems().forEach(s -> {
                        ItemStack stack = s.m_41777_(); // protect from changes

                        if (getMode().hasOSlots()) {
                            Utils.insert(getInventoryO(), stack);
                        } else {
                            if (!Utils.insert(player.m_150109_(), stack, 9, 9 + 9 * 3) &&
                                    !Utils.insert(player.m_150109_(), stack, 0, 9)) {
                                player.m_7197_(stack, true, false); // otherwise drop near the player
                            }
                        }
                    });
                } else {
                    playSoundFailure();
                    getPlayer().ifPresent(p -> {
                        ModTriggers.DT_3.trigger(p);
                        I18N.MESSAGE_LOSS.sendTo(p);
                    });

                    // A loss may spawn the result's fail entity in place of the outputs.
                    if (result.getFailEntityType() != null) {
                        spawnEntity(result.getFailEntityType().m_20615_(getWorld()));
                    }
                }
            } else {
                getPlayer().ifPresent(p -> I18N.MESSAGE_TOOL_LEVEL_TOO_LOW.sendTo(p, itemStack.m_41611_().getString()));
            }

            // Each consumed input shrinks by its amount, and a stack left empty is replaced
            // through its setter with ItemStack.f_41583_.
            if (canProceed) {
                if (result.getItemConsumed() > 0) {
                    itemStack.m_41774_(result.getItemConsumed());
                    if (itemStack.m_41619_()) {
                        setItemStack(ItemStack.f_41583_);
                    }
                }
                if (result.getBookConsumed() > 0) {
                    bookStack.m_41774_(result.getBookConsumed());
                    if (bookStack.m_41619_()) {
                        setBookStack(ItemStack.f_41583_);
                    }
                }
                if (result.getVialConsumed() > 0) {
                    vialStack.m_41774_(result.getVialConsumed());
                    if (vialStack.m_41619_()) {
                        setVialStack(ItemStack.f_41583_);
                    }
                }
                if (result.getBondConsumed() != 0) {
                    // Bond amounts are hundredths: 50 passes 0.5 to ItemVial.charge.
                    ItemVial.charge(bondStack, player, result.getBondConsumed() / 100.0f);
                }
                if (result.getXp() > 0) {
                    spawnXp(result.getXp());
                }
                if (result.getEntityType() != null) {
                    spawnEntity(result.getEntityType().m_20615_(getWorld()));
                }
                if (result.getEntitiesData() != null) {
                    EntityType.m_147045_(result.getEntitiesData(), getWorld()).forEach(this::spawnEntity);
                }
            }

            // Disk damage applies whenever the result asks for it, even when canGrind failed. If
            // the call returns true, the disk slot is cleared and the tool-broken sound, trigger
            // and message follow.
            if (result.getDiskConsumed() > 0 && (diskStack.m_41629_(1, Utils.random, player))) {
                setDiskStack(ItemStack.f_41583_);
                playSound(SoundEvents.f_11794_, SoundSource.BLOCKS, 1.0f, 0.8f + Utils.random.nextFloat() * 0.4f);
                getPlayer().ifPresent(p -> {
                    ModTriggers.DT_2.trigger(p);
                    I18N.MESSAGE_TOOL_BROKEN.sendTo(p);
                });
            }

            // Nested content goes to spawnItem only after a successful grind.
            if (canProceed) {
                result.getContent().forEach(this::spawnItem);
            }

            success = canProceed;
        }

        // Success requests a recipe refresh because the slot contents changed; the trigger is
        // skipped for the DUMMY disk.
        if (success) {
            if (getDiskStack().m_41720_() != ItemDisk.DUMMY) {
                getPlayer().ifPresent(ModTriggers.DT_1::trigger);
            }
            requestUpdateRecipe();
        }

        return success;
    }

    protected abstract void spawnXp(int xp);

    /**
     * Places the entity at the top centre of the block with a random upward speed between 0 and 1.
     * While flame fuel burns, it also receives the 8-second call below.
     */
    protected void spawnEntity(Entity entity) {
        BlockPos pos = getPos();
        entity.m_6034_(pos.m_123341_() + 0.5d, pos.m_123342_() + 1, pos.m_123343_() + 0.5d);
        entity.m_20334_(0.0d, getWorld().f_46441_.nextDouble(), 0.0d);
        getWorld().m_7967_(entity);
        if (fuelBurnTime > 0) {
            entity.m_20254_(8); // seconds
        }
    }

    protected abstract void spawnItem(ItemStack item);

    /**
     * Runs at most every 500 ms and pauses while the signal query on a side derived from FACING is
     * true.
     */
    private void supplyISlots() {
        long supplyItemSlotDelay = 500;
        if (supplyItemSlotTime > System.currentTimeMillis() - supplyItemSlotDelay) {
            return;
        }
        supplyItemSlotTime = System.currentTimeMillis();

        Direction direction = getWorld().m_8055_(getPos()).m_61143_(BlockDTBase.FACING).m_122427_();
        if (getWorld().m_46616_(getPos().m_142300_(direction), direction)) {
            return;
        }

        // source item
        ItemStack itemStack = getItemStack();
        // An empty slot 0 takes the first non-empty queue stack whole and requests a recipe
        // update.
        if (itemStack.m_41619_()) {
            for (int s = 1; s < getInventoryI().m_6643_(); ++s) {
                ItemStack slotItemStack = getInventoryI().m_8020_(s);
                if (!slotItemStack.m_41619_()) {
                    getInventoryI().m_6836_(0, getInventoryI().m_8016_(s));
                    requestUpdateRecipe();
                    break;
                }
            }
            return;
        } else if (hasEnergySupply() && itemStack.m_41613_() < itemStack.m_41741_()) {
            for (int s = 1; s < getInventoryI().m_6643_(); ++s) {
                ItemStack slotItemStack = getInventoryI().m_8020_(s);
                if (!slotItemStack.m_41619_() && slotItemStack.m_41720_() == itemStack.m_41720_() &&
                        ItemStack.m_150942_(slotItemStack, itemStack)) {
                    itemStack.m_41769_(1);
                    slotItemStack.m_41774_(1);
                    getInventoryI().m_6596_();
                    return;
                }
            }
        }
    }

    /**
     * Uses the same 500 ms throttle and signal pause as supplyISlots, but on a different rotation
     * of FACING.
     */
    private void supplyWSlots() {
        long supplyDiskSlotDelay = 500;
        if (supplyWSlotsTime > System.currentTimeMillis() - supplyDiskSlotDelay) {
            return;
        }
        supplyWSlotsTime = System.currentTimeMillis();

        Direction direction = getWorld().m_8055_(getPos()).m_61143_(BlockDTBase.FACING).m_122428_();
        if (getWorld().m_46616_(getPos().m_142300_(direction), direction)) {
            return;
        }

        ItemStack diskStack = getDiskStack();
        if (diskStack.m_41619_()) {
            // Slot 0's own validator picks the first storage stack that qualifies as a disk.
            for (int s = 5; s < getInventoryW().m_6643_(); ++s) {
                ItemStack slotItemStack = getInventoryW().m_8020_(s);
                if (getInventoryW().m_7013_(0, slotItemStack)) {
                    getInventoryW().m_6836_(0, getInventoryW().m_8016_(s));
                    requestUpdateRecipe();
                    break;
                }
            }
        }

        if (diskStack.m_41619_()) {
        }

        ItemStack vialStack = getVialStack();
        if (vialStack.m_41619_()) {
            // The vial slot fills through slot 2's validator, so it stays blocked while a bond
            // occupies slot 4.
            for (int s = 5; s < getInventoryW().m_6643_(); ++s) {
                ItemStack slotItemStack = getInventoryW().m_8020_(s);
                if (getInventoryW().m_7013_(2, slotItemStack)) {
                    getInventoryW().m_6836_(2, getInventoryW().m_8016_(s));
                    requestUpdateRecipe();
                    break;
                }
            }
        }

        // Adds one matching storage item per run to the vial stack read before the refill above,
        // then stops.
        if (vialStack.m_41613_() < vialStack.m_41741_()) {
            for (int s = 5; s < getInventoryW().m_6643_(); ++s) {
                ItemStack slotItemStack = getInventoryW().m_8020_(s);
                if (!slotItemStack.m_41619_() && slotItemStack.m_41720_() == vialStack.m_41720_() &&
                        ItemStack.m_150942_(slotItemStack, vialStack)) {
                    vialStack.m_41769_(1);
                    slotItemStack.m_41774_(1);
                    getInventoryW().m_6596_();
                    return;
                }
            }
        }
    }

    /**
     * Copies the automatic or signal intention into the started-automatically flag on every tick.
     */
    protected void checkIntentionAuto() {
        setStateStartedAutomatically(intentionAuto || intentionPower);
    }

    /**
     * Only flame mode reads the front-side signal; in other modes intentionPower keeps whatever
     * value it last had.
     */
    protected void checkIntentionPower() {
        Direction front = getWorld().m_8055_(getPos()).m_61143_(BlockDTBase.FACING);
        if (getMode().hasFuelFlame()) {
            intentionPower = getWorld().m_46616_(getPos().m_142300_(front), front);
        }
    }

    /**
     * Throttled to one play per second, even though progressCooldown calls it on every running
     * tick.
     */
    protected void playSoundProgress() {
        if (playSoundTimestamp > System.currentTimeMillis() - 1000) {
            return;
        }
        playSoundTimestamp = System.currentTimeMillis();

        playSound(ModSounds.DT_PROGRESS, SoundSource.BLOCKS, 0.5f, getWorld().f_46441_.nextFloat() * 0.4f + 0.6f);
    }

    protected void playSoundSuccess() {
        playSound(ModSounds.DT_SUCCESS, SoundSource.BLOCKS, 0.75f, getWorld().f_46441_.nextFloat() * 0.4f + 0.6f);
    }

    protected void playSoundFailure() {
        playSound(SoundEvents.f_11794_, SoundSource.BLOCKS, 1.0f, getWorld().f_46441_.nextFloat() * 0.4f + 0.6f);
    }

    /**
     * Every machine sound goes through here, at the block position.
     */
    protected void playSound(SoundEvent soundEvent, SoundSource soundSource, float volume, float pitch) {
        getWorld().m_5594_(null, getPos(), soundEvent, soundSource, volume, pitch);
    }

    /**
     * Slots are refilled and the recipe recomputed before intentions, heat and energy are read, so
     * the start check and completion see this tick's state. A manual start is one-shot: intention
     * is cleared once used, and the grind then continues because progressTimeTotal is no longer 0.
     */
    public void tick() {
        supplyISlots();
        supplyWSlots();
        updateRecipe();

        checkIntentionPower();
        checkIntentionAuto();
        checkTemperature();
        checkEnergy();

        if (progressTimeTotal == 0) { // already started?
            if (intentionAuto || intentionPower) { // automatic or redstone start
                intention = true;
            }
            if (!intention) {
                return;
            }
            intention = false;
        }

        // validate disk
        ItemStack diskStack = getDiskStack();
        // A missing disk or item aborts any running grind.
        if (diskStack.m_41619_()) {
            progressReset();
            return;
        }
        // validate item
        ItemStack itemStack = getItemStack();
        if (itemStack.m_41619_()) {
            progressReset();
            return;
        }

        // Fuel loads only once a grind is going ahead; then the countdown and completion run.
        supplyFuelSlot();
        progressCooldown(itemStack, diskStack);
        progressComplete(itemStack);
    }

    /**
     * Collapses many slot-change requests into one recompute per tick.
     */
    private boolean requireRecipeUpdate = false;
    /**
     * Item and count seen at the last preview. They reset progress when the item changes and arm
     * stale retries when the count grows.
     */
    private transient Item previousItem;
    private transient int previousItemCount;

    @Override
    public void requestUpdateRecipe() { // deferred to the next tick
        this.requireRecipeUpdate = true;
    }

    /**
     * A player who passes the same test as checkAdminAccess gets the edit view. With no player or
     * any other player, the grid shows the estimated outcome.
     */
    public void updateRecipe() {
        if (!requireRecipeUpdate) { // boost performance
            return;
        }
        requireRecipeUpdate = false;

        ServerPlayer player = getPlayerIn();
        if (player != null && player.m_7500_()) {
            updateRecipeConfiguration();
        } else {
            updateRecipePreview();
        }
    }

    /**
     * Keeps a recipe being edited tied to the slot-0 item: the same item refreshes the copy, and a
     * different one cancels the edit. Without an edit, the grid shows the holder's current recipe
     * outputs, padded with empty stacks.
     */
    public void updateRecipeConfiguration() {
        if (recipeProgress != null) {
            ItemStack itemStack = getItemStack();
            if (recipeProgress.m_41656_(itemStack)) { // same item
                recipeProgress = itemStack.m_41777_();
            } else {
                // refuse
                recipeProgress = null;
            }
        }

        setRecipeState(0);
        if (recipeProgress != null) { // recipe being edited
            setRecipeEditing(true);
            setRecipeChanged(!getInventoryV().m_7983_());
        } else {
            List<ItemStack> inventory = Collections.emptyList();
            if (!getItemStack().m_41619_()) {
                ReversedRecipeHolder recipeHolder = recipes.get(getItemStack().m_41720_());
                if (recipeHolder != null) {
                    ReversedRecipe currentRecipe = recipeHolder.getCurrentRecipe(false); // show preview of the first without moving it to the end yet
                    if (currentRecipe != null) {
                        inventory = currentRecipe.getOutList();
                        setRecipeAvailable(true);
                        setRecipeItemInput(currentRecipe.getIn().m_41613_());
                        setRecipeDisabled(currentRecipe.isRecipeDisabled());
                        setRecipeCustom(currentRecipe.isCustomSource());
                    }
                    // Browsing is offered when the holder has more than one recipe.
                    setRecipeNextAvailable(recipeHolder.getSize(false) > 1);
                }
            }

            Iterator<ItemStack> iterator = inventory.iterator();
            for (int slotId = 0; slotId < getInventoryV().m_6643_(); ++slotId) { // extra slots reset
                getInventoryV().m_6836_(slotId, iterator.hasNext() ? iterator.next() : ItemStack.f_41583_);
            }
        }
    }

    /**
     * Fills the grid with the estimated outputs followed by the nested content, cut off after 9
     * slots. It then sets every recipe flag from the estimate and decides whether a start is
     * allowed.
     */
    public void updateRecipePreview() {
        RecipeService.Result result = RecipeService.getInstance().estimate(
                new RecipeService.Input(recipes, getItemStack(),
                        getDiskStack(), getBookStack(), getVialStack(), getBondStack()), getPlayerIn());
        // completely rewrite inventory

        Iterator<ItemStack> itemIterator = Stream.concat(result.getItems().stream(), result.getContent().stream()).iterator();
        for (int slotId = 0; slotId < getInventoryV().m_6643_(); ++slotId) { // extra slots reset
            getInventoryV().m_6836_(slotId, itemIterator.hasNext() ? itemIterator.next() : ItemStack.f_41583_);
        }

        setRecipeState(0);
        setRecipeItemInput(result.getItemConsumed());
        setRecipeAvailable(result.isRecipeAvailable());
        setRecipeNextAvailable(result.isRecipeNextAvailable());
        setRecipeUnknown(result.isRecipeUnknown());
        // Bond amounts are hundredths of charge: a consumption of 25 needs a charge of at least
        // 0.25.
        boolean xpNotEnough = result.getBondConsumed() > 0 && ItemVial.getItemCharge(getBondStack()) < result.getBondConsumed() / 100.0f;
        setRecipeRequireXp(xpNotEnough);
        setRecipeProduceXp(result.getXp() > 0);
        setRecipeXpInflation(result.getVialConsumed() > 0 && !getVialStack().m_41619_());
        setRecipeXpDeflation(result.getBondConsumed() > 0 && !getBondStack().m_41619_() || result.getBondConsumed() < 0 && !getBondStack().m_41619_());
        setRecipeNestedContent(result.getContent().size() > 0);

        updateProgressTimeDelta();

        ModDT.LOGGER.debug("Recipe updated: ii={}, id={}, ib={}, iv={}, ib={}, xp={}, ra={}, rb={}, ru={}, ss={}, rs={}, cd={}",
                result.getItemConsumed(), result.getDiskConsumed(), result.getBookConsumed(), result.getVialConsumed(), result.getBondConsumed(), result.getXp(), result.isRecipeAvailable(),
                result.isRecipeNextAvailable(), result.isRecipeUnknown(), state, recipeState, progressTimeDelta);

        // A different item resets progress. For the same item, a count that grew from below the
        // required amount arms one stale retry, e.g. 2 rising to 3 when 4 are needed.
        if (previousItem != getItemStack().m_41720_()) {
            progressReset();
        } else if (result.isRecipeAvailable() && previousItemCount < result.getItemConsumed() && previousItemCount < getItemStack().m_41613_()) {
            progressStaleCondition = true; // retry the stale process
        }
        previousItem = getItemStack().m_41720_();
        previousItemCount = getItemStack().m_41613_();

        // Start is disabled when nothing is consumed, a required disk is missing, the recipe is
        // unknown or the bond lacks charge.
        setStartEnabled(true);
        if (result.getItemConsumed() == 0 ||
                result.getDiskConsumed() > 0 && getDiskStack().m_41619_() ||
                result.isRecipeUnknown() || xpNotEnough) {
            setStartEnabled(false);
        }
    }

    /**
     * Example: disk speed 1.5 with flame burning gives 3.0, and ×3 when the disk can grind gives 9
     * ticks per tick. A factor below 1 still yields 1.
     */
    private void updateProgressTimeDelta() {
        float speedFactor = getSpeedFactor();
        if (ItemDisk.of(getDiskStack()).canGrind(getDiskStack(), getItemStack())) {
            speedFactor *= 3.0f;
        }
        progressTimeDelta = (int) Math.max(1.0f, speedFactor);
    }

    /**
     * Per-item recipe holders filled from a player's recipe book, kept in insertion order.
     */
    private final Map<Item, ReversedRecipeHolder> recipes = new LinkedHashMap<>();
    private int recipesPlayerId;

    public ReversedRecipeHolder getRecipeHolder(ItemStack itemStack) {
        return recipes.get(itemStack.m_41720_());
    }

    /**
     * Reloads the recipes on every call. Only a change of player id resets progress and
     * automation, so the same player reopening the machine keeps a running grind.
     */
    public void updateRecipeFromPlayerRecipeBook(ServerPlayer player) {
        recipes.clear();
        if (recipesPlayerId != player.m_142049_()) {
            progressReset();
            intentionAuto = false;
            intentionPower = false;
        }
        recipesPlayerId = player.m_142049_();
        RecipeService.getInstance().updateRecipeFromPlayerRecipeBook(player, recipes);
    }

    protected abstract ServerPlayer getPlayerIn();

    protected abstract Optional<ServerPlayer> getPlayer();

    /* Mode */
    protected void checkTemperature() {
        if (getMode().hasFuelFlame()) {
            checkFlameTemperature();
        }
    }

    /**
     * Disk speed times the fuel boosts: ×2 while flame fuel burns and ×3 while blaze fuel remains.
     * The result is 1.0 when there is no disk.
     */
    protected float getSpeedFactor() {
        ItemStack diskStack = getDiskStack();
        if (diskStack.m_41619_()) {
            return 1.0f;
        }
        ItemDisk itemDisk = ItemDisk.of(diskStack);
        float speedFactor = itemDisk.getSpeedFactor(diskStack);
        if (getMode().hasFuelFlame()) {
            speedFactor *= getEnergyFlameSpeedFactor();
        }
        if (getMode().hasFuelBlaze()) {
            speedFactor *= getEnergyBlazeSpeedFactor();
        }
        return speedFactor;
    }

    /**
     * Example in flame mode with precision 0, speed 1 and a cold machine: 0.015625 × 1.2 =
     * 0.01875. Any level of the checked enchantment returns 0. Heat multiplies the chance by up to
     * about 1.97 near the maximum.
     */
    protected float getLoseChance() {
        ItemStack diskStack = getDiskStack();
        if (EnchantmentHelper.m_44831_(diskStack).getOrDefault(Enchantments.f_44985_, 0) > 0) { // enchantment prevents loss
            return 0.0f;
        }
        ItemDisk itemDisk = ItemDisk.of(diskStack);
        float loseChance = LOSE_BASE;
        loseChance = loseChance / (1.0f + itemDisk.getPrecision(diskStack) * LOSE_START_FACTOR); // precision lowers the chance
        loseChance = loseChance * (1.0f + (getSpeedFactor() - 1.0f) * LOSE_SPEED_FACTOR); // speed raises the chance
        if (getMode().hasFuelFlame()) {
            loseChance *= getFlameLoseChanceModifier();
        }
        if (getMode().hasFuelBlaze()) {
            loseChance *= getBlazeLoseChanceModifier();
        }

        loseChance *= 1.0f + getThermalFactor();
        return loseChance;
    }

    protected void checkEnergy() {
        if (getMode().hasFuelFlame()) {
            checkEnergyFlame();
        }
        if (getMode().hasFuelBlaze()) {
            checkEnergyBlaze();
        }
    }

    /**
     * Flame mode is checked first; with neither fuel type there is no energy, so supplyISlots
     * never tops up slot 0.
     */
    protected boolean hasEnergySupply() {
        if (getMode().hasFuelFlame()) {
            return hasEnergyFlameSupply();
        }
        if (getMode().hasFuelBlaze()) {
            return hasEnergyBlazeSupply();
        }

        return false;
    }

    protected void supplyFuelSlot() {
        if (getMode().hasFuelFlame()) {
            supplyFlameFuelSlot();
        }
        if (getMode().hasFuelBlaze()) {
            supplyBlazeFuelSlot();
        }
    }

    /* Flame */
    protected int fuelBurnTime;
    protected int fuelBurnTimeTotal;
    protected long fuelWentDownTimestamp;

    /**
     * -1 matches neither 0 nor 1, which forces the first check to write the block state.
     */
    private byte blockState = -1;

    private void updateBlockStateIfNeeded() {
        byte newState = 0;
        if (hasEnergySupply()) {
            newState = 1;
        }
        if (blockState != newState) {
            blockState = newState;

            Level world = getWorld();
            BlockPos pos = getPos();
            // The new state comes from updateBlockStateEnabled and is written with flag 3.
            world.m_7731_(pos, updateBlockStateEnabled(world.m_8055_(pos), blockState == 1), 3);
            ModDT.LOGGER.debug("Block state updated at {}", pos);
        }
    }

    /**
     * Hook that returns the state unchanged; subclasses can reflect the energy flag here.
     */
    protected BlockState updateBlockStateEnabled(BlockState state, boolean enabled) {
        return state;
    }

    /**
     * Grace period after the fuel runs out before automatic mode gives up.
     */
    protected long fuelWentDownLimit = 5000L; // milliseconds

    /**
     * Burn-time cache keyed by item id, created on first use.
     */
    private Int2IntMap fuelCapacities;
    /**
     * Heat from 0 to 1023, raised by burning and processing and lowered by the surrounding blocks.
     */
    protected int temperature;

    private float getEnergyFlameSpeedFactor() {
        if (fuelBurnTime > 0) {
            return 2.0f;
        } else {
            return 1.0f;
        }
    }

    private float getFlameLoseChanceModifier() {
        return 1.2f;
    }

    private boolean hasEnergyFlameSupply() {
        return fuelBurnTime > 0;
    }

    /**
     * Flame mode, once per tick. It burns down one tick of fuel and stops automatic and signal
     * intention when the fuel slot holds nothing burnable. When burning stops it starts a 5000 ms
     * grace timer, and automatic mode ends if burning does not resume within it.
     */
    private void checkEnergyFlame() {
        updateBlockStateIfNeeded();

        if (fuelBurnTime > 0) {
            fuelBurnTime--;
        }
        boolean hasMoreFuel = getFlameFuelCapacity(getFuelStack()) != 0;
        if (fuelBurnTime == 0) {
            if (!hasMoreFuel) {
                intentionAuto = false;
                intentionPower = false;
                setStateStartedAutomatically(false);
            }

            if (fuelWentDownTimestamp == 0) {
                // start the grace time for automatic mode
                if (intentionAuto) {
                    fuelWentDownTimestamp = System.currentTimeMillis();
                }
            } else { // cooled off
                if (!intentionAuto) { // remove intention of timing out when it is changed
                    fuelWentDownTimestamp = 0;
                }
            }
            if (intentionAuto && fuelWentDownTimestamp > 0 && fuelWentDownTimestamp < System.currentTimeMillis() - fuelWentDownLimit) {
                // grace time is over
                intentionAuto = false;
            }
        } else {
            fuelWentDownTimestamp = 0;
        }

        // Burn gauge: 800 ticks left of 1600 shows half of getStateBurnMax().
        setStartAutomationEnabled(fuelBurnTime > 0 || hasMoreFuel);
        setStateBurn(fuelBurnTimeTotal > 0 ? getStateBurnMax() * fuelBurnTime / fuelBurnTimeTotal : 0);
    }

    /**
     * Loads the next fuel item only after the previous one has fully burned. The fuel's container
     * item goes to the output, or replaces the fuel stack when the output is full.
     */
    protected void supplyFlameFuelSlot() {
        if (fuelBurnTime == 0) {
            ItemStack fuelStack = getFuelStack();
            // A capacity of 0 leaves the burn time at 0 and consumes nothing.
            fuelBurnTime = getFlameFuelCapacity(fuelStack);
            fuelBurnTimeTotal = fuelBurnTime;
            if (fuelBurnTime > 0) {
                ItemStack fuelContainer = null;
                if (!fuelStack.m_41619_()) {
                    if (fuelStack.hasContainerItem()) {
                        fuelContainer = fuelStack.getContainerItem();
                    }

                    fuelStack.m_41774_(1);
                }

                if (fuelContainer != null && !fuelContainer.m_41619_()) {
                    // store the container in the output if possible
                    if (Utils.canInsert(getInventoryO(), fuelContainer)) {
                        getInventoryO().m_19173_(fuelContainer);
                    } else {
                        // completely replace item
                        setFuelStack(fuelContainer);
                    }
                }
            }
        }
    }

    /**
     * Cached per item id, so the burn time of the first stack seen for an item is reused for every
     * later stack of that item.
     */
    private int getFlameFuelCapacity(ItemStack stack) {
        if (fuelCapacities == null) {
            fuelCapacities = new Int2IntOpenHashMap();
        }

        // burn time cached by item id
        return fuelCapacities.computeIfAbsent(Item.m_41393_(stack.m_41720_()), i -> ForgeHooks.getBurnTime(stack, null));
    }

    /**
     * quant is 32, the heat removed each time a fire is emitted.
     */
    protected final int temperatureMax = 1024;
    protected final int quant = temperatureMax / 32;
    /**
     * Call counter that schedules work every 2, 6 and 10 calls.
     */
    protected long temperatureDTimestamp;
    /**
     * The 27 positions around and including the block, built on the first heat emission.
     */
    private List<BlockPos> surrounding;
    protected int fuelBlazeWarmTime;

    /**
     * Every 2 calls, heat rises by 1 for burning fuel and by 1 more for a running grind.
     */
    protected void checkFlameTemperature() {
        temperatureDTimestamp++;

        if (temperatureDTimestamp % 2 == 0) {
            if (fuelBurnTime > 0) {
                temperature += 1;
            }
            if (progressTimeTotal != 0) {
                temperature += 1;
            }
        }
        // Every 6 calls, while there is any heat, each of the six neighbours adjusts it: the six
        // listed blocks −4, f_49990_ −3, f_50016_ −2, f_49991_ +1, and otherwise −1 when the
        // m_60815_ test fails. The −4 and −3 checks stand apart from that chain, so a block can
        // take both.
        if (temperatureDTimestamp % 6 == 0) {
            if (temperature > 0) {
                for (BlockPos p : new BlockPos[] {
                        getPos().m_142127_(), getPos().m_142126_(), getPos().m_142128_(), getPos().m_142125_(),
                        getPos().m_7494_(), getPos().m_7495_(),
                }) {
                    BlockState blockState = getWorld().m_8055_(p);
                    if ((blockState.m_60734_() == Blocks.f_50125_ ||
                            blockState.m_60734_() == Blocks.f_50127_ ||
                            blockState.m_60734_() == Blocks.f_50126_ ||
                            blockState.m_60734_() == Blocks.f_50568_
                            || blockState.m_60734_() == Blocks.f_50449_ || blockState.m_60734_() == Blocks.f_50354_)) {
                        temperature -= 4;
                    }
                    if (blockState.m_60734_() == Blocks.f_49990_) {
                        temperature -= 3;
                    }
                    if (blockState.m_60734_() == Blocks.f_50016_) {
                        temperature -= 2;
                    } else if (blockState.m_60734_() == Blocks.f_49991_) {
                        temperature += 1;
                    } else if (!blockState.m_60815_()) {
                        temperature -= 1;
                    }
                }
            }
        }
        // Every 10 calls: with no player, the grind resets and the method returns before the clamp
        // and meter update. During a grind, heat of 32 or more may emit a fire that sheds 32.
        if (temperatureDTimestamp % 10 == 0) {
            ServerPlayer player = getPlayer().orElse(null);
            if (player == null) {
                progressReset();
                return;
            }
            if (progressTimeTotal != 0) {
                if (temperature >= quant && checkHeatEmission()) {
                    temperature -= quant;
                }
                // Heat enters each call clamped to 1023, so only increases earlier in this same
                // call can push it past. That sets off an explosion of power 5.0 at the block.
                if (temperature > temperatureMax - 1) { // overheated, explode
                    ModTriggers.DT_4.trigger(player);
                    BlockPos pos = getPos().m_142022_(0.5, 0.5, 0.5);
                    getWorld().m_46511_(player, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 5.0f, Explosion.BlockInteraction.BREAK);
                }
            }
        }
        if (temperature < 0) {
            temperature = 0;
        }
        if (temperature > temperatureMax - 1) {
            temperature = temperatureMax - 1;
        }

        // update meter
        setStateTemperature(getStateTemperatureMax() * temperature / temperatureMax);
    }

    /**
     * Goes ahead with a probability equal to the thermal factor. It then picks a random one of the
     * 27 positions that passes the BaseFireBlock test facing up, plays a sound and places fire
     * there with flag 11. Returns true only when fire was placed.
     */
    private boolean checkHeatEmission() {
        float chance = getThermalFactor();
        if (chance < getWorld().f_46441_.nextFloat()) {
            return false;
        }
        Level world = getWorld();
        if (surrounding == null) {
            surrounding = new ArrayList<>();
            BlockPos p = getPos();
            for (int z = 0; z < 3; z++) {
                for (int y = 0; y < 3; y++) {
                    for (int x = 0; x < 3; x++) {
                        surrounding.add(p.m_142082_(x - 1, y - 1, z - 1));
                    }
                }
            }
        }
        List<BlockPos> candidates = surrounding.stream().filter(p -> BaseFireBlock.m_49255_(world, p, Direction.UP)).collect(Collectors.toList());
        Collections.shuffle(candidates);
        ModDT.LOGGER.debug("Check heat emission for {} candidates", candidates.size());
        BlockPos firePosition = candidates.stream().findFirst().orElse(null);
        if (firePosition != null) {
            world.m_5594_(null, firePosition,
                    SoundEvents.f_11942_, SoundSource.BLOCKS, 1.0f, Utils.random.nextFloat() * 0.4F + 0.8F);
            BlockState fireState = BaseFireBlock.m_49245_(world, firePosition);
            world.m_7731_(firePosition, fireState, 11);
            return true;
        }
        return false;
    }

    /**
     * Zero while no flame fuel burns. Otherwise it is (0.1 / (1.1 − t/1024))³: about 0.00075 at t
     * = 0, 0.0046 at t = 512 and 0.97 at t = 1023.
     */
    private float getThermalFactor() {
        if (fuelBurnTime == 0) {
            return 0.0f;
        }
        // grows steeply as the temperature approaches its maximum
        float threshold = 0.1f;
        return (float) Math.pow(threshold / (threshold + (1.0f) - (1.0f) * ((float) temperature) / temperatureMax), 3);
    }

    /* Blaze */
    protected int fuelBlazeWarmTimeTotal = 100;
    protected long fuelBlazeWentDownTimestamp;
    protected long fuelBlazeWentDownLimit = 2500L; // milliseconds

    /**
     * Capacity of the last blaze fuel loaded, used as the gauge's full value.
     */
    protected int fuelLoad;
    /**
     * Blaze fuel ticks left, spent one per tick only while a grind runs.
     */
    protected int fuelRest;

    /**
     * One-shot manual request, used up by tick when the machine is idle.
     */
    protected boolean intention; // to start progress
    /**
     * Automatic mode, toggled by commandStartedPermanently. It is cleared when fuel, the grace
     * time, the player or output space runs out.
     */
    protected boolean intentionAuto;
    /**
     * Signal-driven start, read from the front side in flame mode.
     */
    protected boolean intentionPower;

    /**
     * Copy of the slot-0 item whose recipe is being edited; null when no edit is in progress.
     */
    private ItemStack recipeProgress;

    private float getEnergyBlazeSpeedFactor() {
        if (fuelRest > 0) {
            return 3.0f;
        } else {
            return 1.0f;
        }
    }

    protected float getBlazeLoseChanceModifier() {
        return 0.66f;
    }

    protected boolean hasEnergyBlazeSupply() {
        return fuelBlazeWarmTime > 0;
    }

    /**
     * Blaze mode, once per tick. Automatic mode needs a player present. Warm time holds at full
     * while grinding with fuel and decays otherwise, with a 2500 ms grace before automatic mode
     * gives up.
     */
    protected void checkEnergyBlaze() {
        updateBlockStateIfNeeded();

        if (getPlayerIn() == null) {
            intentionAuto = false;
        }

        if (progressTimeTotal != 0) {
            if (fuelRest > 0) {
                fuelBlazeWarmTime = fuelBlazeWarmTimeTotal;
            }
        } else {
            if (fuelBlazeWarmTime > 0) {
                fuelBlazeWarmTime--;
            }
        }

        if (fuelBlazeWarmTime == 0) {
            if (fuelBlazeWentDownTimestamp == 0) {
                // start the grace time for automatic mode
                if (intentionAuto) {
                    fuelBlazeWentDownTimestamp = System.currentTimeMillis();
                }
            } else { // cooled off
                if (!intentionAuto) { // remove intention of timing out when it is changed
                    fuelBlazeWentDownTimestamp = 0;
                }
            }
            if (intentionAuto && fuelBlazeWentDownTimestamp > 0 && fuelBlazeWentDownTimestamp < System.currentTimeMillis() - fuelBlazeWentDownLimit) {
                // grace time is over
                intentionAuto = false;
            }
        } else {
            fuelBlazeWentDownTimestamp = 0;
        }
        // Example: a warm time of 50 of 100 shows half of getStateBurnMax().
        setStateBurn(getStateBurnMax() * fuelBlazeWarmTime / fuelBlazeWarmTimeTotal);

        boolean hasMoreFuel = false;
        if (fuelRest > 0) {
            if (progressTimeTotal != 0) {
                fuelRest--;
            }
        } else {
            // Only with no fuel left does the fuel slot decide whether automation can continue.
            hasMoreFuel = getBlazeFuelCapacity(getFuelStack()) != 0;

            if (!hasMoreFuel) {
                intentionAuto = false;
                setStateStartedAutomatically(false);
            }
        }
        boolean hasPowerSupply = fuelRest > 0 || hasMoreFuel;
        setStartAutomationEnabled(hasPowerSupply);

        // Fuel gauge: 600 ticks left of a 1200 load shows half of getStateFuelMax().
        if (fuelLoad > 0) {
            setStateFuel(getStateFuelMax() * fuelRest / fuelLoad);
        } else {
            setStateFuel(0);
        }
    }

    /**
     * Loads a new item only when fuelRest reaches 0; its whole capacity becomes both the rest and
     * the load.
     */
    private void supplyBlazeFuelSlot() {
        if (fuelRest == 0) { // fuel is exhausted?
            ItemStack fuelStack = getFuelStack();
            fuelRest = getBlazeFuelCapacity(fuelStack);
            fuelLoad = fuelRest;
            if (fuelRest > 0 && !fuelStack.m_41619_()) {
                fuelStack.m_41774_(1);
            }
        }
    }

    /**
     * Only the one listed item gives 1200 ticks; anything else gives 0.
     */
    private int getBlazeFuelCapacity(ItemStack stack) {
        if (stack.m_41720_() == Items.f_42593_) {
            return 1200;
        }
        return 0;
    }

    /* Commands */
    @Override
    public void commandStarted() { // Manual
        // tick uses this up on its next idle pass.
        intention = true;
        ModDT.LOGGER.debug("Intention - start manually");
    }

    /**
     * Stops everything, including automatic mode; signal intention is read again on the next tick.
     */
    @Override
    public void commandCancelled() {
        intention = false;
        intentionAuto = false;
        progressReset();
        ModDT.LOGGER.debug("Intention - stop");
    }

    @Override
    public void commandStartedPermanently() {
        // Each call flips the mode; the fuel checks can also turn it off.
        intentionAuto = !intentionAuto;
        ModDT.LOGGER.debug("Intention - turn automatic mode {}", intentionAuto ? "on" : "off");
    }

    /**
     * Does nothing without a player or an item. Otherwise it passes the item's holder to
     * RecipeService.browseRecipe and refreshes the grid.
     */
    @Override
    public void commandBrowse() {
        ServerPlayer player = getPlayerIn();
        if (player == null) {
            return;
        }
        ItemStack stack = getItemStack();
        if (!stack.m_41619_()) {
            ReversedRecipeHolder recipeHolder = getRecipeHolder(stack);
            if (recipeHolder != null) {
                RecipeService.getInstance().browseRecipe(player, recipeHolder);
                requestUpdateRecipe();
            }
        }
    }

    /**
     * Toggles edit mode. It cancels an edit in progress, or starts one only when the slot-0 item
     * has no current recipe.
     */
    @Override
    public void commandCreate() {
        ServerPlayer player = getPlayerIn();
        if (!checkAdminAccess(player)) {
            return;
        }
        if (recipeProgress != null) {
            recipeProgress = null;
            requestUpdateRecipe();
        } else {
            ItemStack stack = getItemStack();
            if (!stack.m_41619_()) {
                ReversedRecipeHolder recipeHolder = getRecipeHolder(stack);
                if (recipeHolder == null || recipeHolder.getCurrentRecipe(false) == null) {
                    recipeProgress = stack.m_41777_();
                    requestUpdateRecipe();
                }
            }
        }
    }

    /**
     * Builds a recipe from copies of the non-empty grid stacks and registers it with
     * RecipeService. It also adds the recipe to this container's map, then leaves edit mode.
     */
    @Override
    public void commandCommit() {
        ServerPlayer player = getPlayerIn();
        if (!checkAdminAccess(player)) {
            return;
        }
        if (recipeProgress != null) {
            List<ItemStack> items = new ArrayList<>();
            for (int slotId = 0; slotId < getInventoryV().m_6643_(); ++slotId) {
                ItemStack stack = getInventoryV().m_8020_(slotId);
                if (!stack.m_41619_()) {
                    stack = stack.m_41777_();
                    if (stack.m_41782_()) {
                        // Only the copies are changed; the grid stacks keep their data.
                        stack.m_41749_("Damage");
                        stack.m_41749_("RepairCost");
                    }
                    items.add(stack);
                }
            }
            ReversedRecipe recipe = new ReversedRecipe(recipeProgress, items);
            RecipeService.getInstance().addRecipe(recipe);

            ReversedRecipeHolder recipeHolder = recipes.computeIfAbsent(getItemStack().m_41720_(), k -> ReversedRecipeHolder.create());
            recipeHolder.addItem(recipe); // make the recipe available here right away
            recipeProgress = null;
            requestUpdateRecipe();
        }
    }

    /**
     * Removes the holder's current recipe from RecipeService, then rebuilds this container's map
     * for the player.
     */
    @Override
    public void commandRemove() {
        ServerPlayer player = getPlayerIn();
        if (!checkAdminAccess(player)) {
            return;
        }

        ItemStack stack = getItemStack();
        if (!stack.m_41619_()) {
            ReversedRecipeHolder recipeHolder = getRecipeHolder(stack);
            if (recipeHolder != null) {
                ReversedRecipe recipe = recipeHolder.getCurrentRecipe();
                RecipeService.getInstance().removeRecipe(recipe);
                RecipeService.getInstance().updateRecipeFromRecipeBook(player, recipes); // reload this container's recipes
                requestUpdateRecipe();
            }
        }
    }

    @Override
    public void commandEnable() {
        toggleRecipeVisibility();
    }

    /**
     * Flips the visibility of the current recipe through RecipeService, under the same access
     * check as the other edit commands.
     */
    public void toggleRecipeVisibility() {
        ServerPlayer player = getPlayerIn();
        if (!checkAdminAccess(player)) {
            return;
        }

        ItemStack stack = getItemStack();
        if (!stack.m_41619_()) {
            ReversedRecipeHolder recipeHolder = getRecipeHolder(stack);
            if (recipeHolder != null) {
                ReversedRecipe recipe = recipeHolder.getCurrentRecipe();
                RecipeService.getInstance().toggleRecipeVisibility(recipe);
                requestUpdateRecipe();
            }
        }
    }

    /**
     * A null player fails the check.
     */
    private boolean checkAdminAccess(ServerPlayer player) {
        return player != null && player.m_7500_();
    }
}
