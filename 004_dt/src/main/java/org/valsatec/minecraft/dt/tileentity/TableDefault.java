/*
 * Runs a table's work cycle each tick: it checks blaze-powder fuel, refreshes the recipe preview
 * after inventory changes, then counts down a progress timer and, when that reaches zero, either
 * breaks the input item into its reversed-recipe parts or transmutes it with potions, depending on
 * the mode. Inventory listeners raise the requireRecipeUpdate and dirty flags, and tick and clean
 * consume them later. The command methods set intention flags that decide whether a run starts,
 * and automatic mode keeps restarting runs until fuel, output space or a stale result stops it.
 * Players with instabuild can edit, commit, remove or toggle reversed recipes in a per-player map
 * filled from their recipe book, and load and save keep inventories and fuel counters in NBT.
 */
package org.valsatec.minecraft.dt.tileentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.item.ItemDisk;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.recipe.ReversedRecipe;
import org.valsatec.minecraft.dt.recipe.ReversedRecipeHolder;
import org.valsatec.minecraft.dt.registry.ModSounds;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.util.I18N;
import org.valsatec.minecraft.dt.util.Utils;

public abstract class TableDefault extends TableBase implements DTController {
    /**
     * Base chance that one deconstruction loses its output, 1/64 (about 0.0156), before the disk,
     * Fortune and luck divide it down.
     */
    public static final float LOSE_BASE = 1.0f / 64.0f;
    /**
     * Scale for disk precision in getLoseChance: each precision point adds 1% to the divisor.
     */
    public static final float LOSE_START_FACTOR = 0.01f;
    /**
     * Scale for speed in getLoseChance: each unit of speed factor above 1 adds 1% to the chance.
     */
    public static final float LOSE_SPEED_FACTOR = 0.01f;

    /**
     * Shared by all tables; used here only to vary sound pitch.
     */
    private static final RandomSource random = RandomSource.create();

    /**
     * Set by inventory listeners and by a successful deconstruct; cleared only through clean.
     */
    protected boolean dirty;
    /**
     * Length of the current run in ticks; zero means no run is in progress, and several methods
     * test it for that.
     */
    protected int progressTimeTotal;
    /**
     * Ticks left in the current run; the run completes when this reaches zero while
     * progressTimeTotal is non-zero.
     */
    protected int progressTime;
    /**
     * Ticks removed from progressTime per tick, derived from the speed factor and never below one.
     */
    protected int progressTimeDelta;

    public TableDefault(Table.Mode mode) {
        super(mode);

        // Update recipe on crafting modification
        this.inventoryV.addListener(slot -> {
            // Preview slots are rewritten by the preview methods themselves, so only changes made
            // during a recipe edit request a new update.
            if (this.recipeProgress != null) {
                this.requestUpdateRecipe();
            }
        });
        this.inventoryI.addListener(slot -> {
            this.requestUpdateRecipe();
            this.dirty = true;
        });
        this.inventoryW.addListener(slot -> {
            this.requestUpdateRecipe();
            this.dirty = true;
        });
        // Output changes only need saving, not a new recipe estimate.
        this.inventoryO.addListener(slot -> this.dirty = true);
        this.inventoryA.addListener(slot -> {
            this.requestUpdateRecipe();
            this.dirty = true;
        });
    }

    /**
     * Runs the callback at most once per dirty period and clears the flag first, so a change made
     * inside the callback marks the table dirty again.
     */
    public void clean(Runnable r) {
        if (this.dirty) {
            this.dirty = false;
            r.run();
        }
    }

    protected void progressCooldown() {
        // Starting lazily here means a run begins on the first tick after tick lets it through,
        // using the grind time of the input at that moment.
        this.progressCooldownStartIfNeeded();

        if (this.progressTime > 0) {
            this.playSoundProgress();

            this.updateProgressTimeDelta();
            // At least one tick is removed even if the delta was never set, so a run always ends;
            // for example a total of 100 with a delta of 3 leaves 97, then 94, and so on down to
            // 0.
            this.progressTime -= Math.max(1, this.progressTimeDelta);

            // ensure valid value
            if (this.progressTime < 0) {
                this.progressTime = 0;
            }
        }
        if (this.progressTimeTotal > 0) {
            this.setStateStarted(true);
            // Progress shown is the elapsed share of the run: with 100 total and 97 left, the bar
            // is at 3/100 of its maximum.
            this.setStateProgress(this.getStateProgressMax() * (this.progressTimeTotal - this.progressTime) / this.progressTimeTotal);
        } else {
            this.setStateStarted(false);
            this.setStateProgress(0);
        }
    }

    /**
     * Does nothing while a run is active; otherwise both counters take the full grind time so the
     * run starts at 0% elapsed.
     */
    private void progressCooldownStartIfNeeded() {
        if (this.progressTimeTotal != 0) {
            return;
        }

        this.progressTime = this.getProgressTime();
        this.progressTimeTotal = this.progressTime;
    }

    protected int getProgressTime() {
        // The grind time is already in ticks, with a minimum of one tick.
        return Math.max(1, ItemDisk.getGrindTime(this.getItemStack()));
    }

    /**
     * Clears both the running timer and any pending stale wait, so a reset also abandons a retry
     * window opened by progressComplete.
     */
    protected void progressReset() {
        if (this.progressTimeTotal != 0) {
            ModDT.LOGGER.debug("Process has been reset");
        }
        this.progressTime = 0;
        this.progressTimeTotal = 0;

        if (this.progressStaleTimestamp != 0) {
            ModDT.LOGGER.debug("Stale process has been reset");
        }
        this.progressStaleTimestamp = 0;
        this.progressStaleCondition = false;

        this.setStateStarted(false);
        this.setStateProgress(0);
    }

    /**
     * Wall-clock milliseconds a failed completion may wait for a retry before it is given up, 1.6
     * seconds.
     */
    private long progressStaleLimit = 1600L;
    /**
     * Time in milliseconds when the last completion attempt failed; zero means no stale wait is
     * open.
     */
    private long progressStaleTimestamp;
    /**
     * Set by updateRecipePreview when the input count grows toward what the recipe needs, allowing
     * one more attempt during the stale wait.
     */
    private boolean progressStaleCondition;

    /**
     * Ticks of heat left; pinned to the full value while a run uses fuel and counts down by one
     * per idle tick.
     */
    protected int fuelBlazeWarmTime;

    /**
     * Acts only when a run has finished counting down. After a failed attempt the timer stays at
     * zero, so each tick comes back here and either waits, retries once the stale condition is
     * set, or gives up when the stale limit has passed.
     */
    protected void progressComplete() {
        if (this.progressTimeTotal == 0) {
            return;
        }
        if (this.progressTime != 0) {
            return;
        }

        if (this.progressStaleTimestamp > 0) {
            if (this.progressStaleTimestamp < System.currentTimeMillis() - this.progressStaleLimit) {
                ModDT.LOGGER.debug("Stale process resolution time gone");

                // Return stale item
                if (this.intentionAuto) {
                    // In automatic mode the stuck input is moved to the output inventory so the
                    // next run can proceed; if that is not possible automatic mode is switched off
                    // instead.
                    if (Utils.canInsert(this.getInventoryO(), this.getItemStack())) {
                        ItemStack stack = this.getInventoryI().removeItemNoUpdate(0);
                        if (!Utils.insert(this.getInventoryO(), stack)) {
                            // A failed insert puts the stack back into input slot 0 so the item is
                            // not lost.
                            this.getInventoryI().setItem(0, stack);
                        }
                    } else {
                        this.intentionAuto = false;
                    }
                }

                // Ending the run makes progressTimeTotal zero, so later ticks treat the table as
                // idle and the stale wait stops.
                this.progressReset();
                this.requestUpdateRecipe();
            }
            if (!this.progressStaleCondition) {
                // Without a new stale condition the table keeps waiting and no new attempt is made
                // this tick.
                return;
            }
            this.progressStaleCondition = false;
        }

        // Tables with alembic slots transmute; all others deconstruct.
        boolean success = this.getMode().hasASlots() ? this.transmutate() : this.deconstruct();

        ModDT.LOGGER.debug("Attempt to process: outcome - {}", success ? "OK" : "FAILURE");
        if (success) {
            this.progressReset();
            this.playSoundSuccess();
        } else {
            ModDT.LOGGER.debug("Stale process detected");
            // Opens the stale wait; progressTime stays at zero so the following ticks return to
            // this method.
            this.progressStaleTimestamp = System.currentTimeMillis();
            this.progressStaleCondition = false;
        }
    }

    /**
     * Only the blaze fuel kind is handled; tables in other modes do no energy work here.
     */
    protected void checkEnergy() {
        if (this.getMode().hasFuelBlaze()) {
            this.checkEnergyBlaze();
        }
    }

    /**
     * Tables without blaze fuel report no supply, so updateTableStateIfNeeded keeps them in the
     * disabled state.
     */
    protected boolean hasEnergySupply() {
        if (this.getMode().hasFuelBlaze()) {
            return this.hasEnergyBlazeSupply();
        }
        return false;
    }

    protected void supplyFuelSlot() {
        if (this.getMode().hasFuelBlaze()) {
            this.supplyBlazeFuelSlot();
        }
    }

    /**
     * Supply means the table is still warm, not that fuel is left: it lasts up to
     * fuelBlazeWarmTimeTotal ticks after the last fuelled run.
     */
    protected boolean hasEnergyBlazeSupply() {
        return this.fuelBlazeWarmTime > 0;
    }

    /**
     * Full warm-up in ticks; also the divisor for the burn indicator.
     */
    protected int fuelBlazeWarmTimeTotal = 100;
    /**
     * Wall-clock time in milliseconds when heat ran out during automatic mode; zero when no such
     * wait is open.
     */
    protected long fuelBlazeWentDownTimestamp;
    /**
     * Milliseconds automatic mode may stay cold before it is turned off, 2.5 seconds.
     */
    protected long fuelBlazeWentDownLimit = 2500L;

    /**
     * Ticks granted by the last blaze powder consumed; used only to scale the fuel indicator.
     */
    protected int fuelLoad;
    /**
     * Ticks of fuel left from that powder; counts down only while a run is active.
     */
    protected int fuelRest;

    protected void checkEnergyBlaze() {
        // Keeps the table's enabled state in step with whether the table is still warm.
        this.updateTableStateIfNeeded();

        if (this.getPlayerIn() == null) {
            // Automatic mode needs someone at the table, so it ends as soon as no player is
            // present.
            this.intentionAuto = false;
        }

        // Fuel warm-up
        if (this.progressTimeTotal != 0) {
            if (this.fuelRest > 0) {
                // While fuel remains, a running table stays fully warm; once a run ends, heat
                // falls one per tick, so a table left idle for 100 ticks goes cold.
                this.fuelBlazeWarmTime = this.fuelBlazeWarmTimeTotal;
            }
        } else if (this.fuelBlazeWarmTime > 0) {
            this.fuelBlazeWarmTime--;
        }

        // Attempts to restore fuel supply, otherwise stops job
        if (this.fuelBlazeWarmTime == 0) {
            // The timestamp is set only in automatic mode and cleared when automatic mode is off,
            // so the cold limit counts only time spent cold while automatic mode was on.
            if (this.fuelBlazeWentDownTimestamp == 0) {
                if (this.intentionAuto) {
                    this.fuelBlazeWentDownTimestamp = System.currentTimeMillis();
                }
            } else if (!this.intentionAuto) {
                this.fuelBlazeWentDownTimestamp = 0L;
            }
            if (this.intentionAuto && this.fuelBlazeWentDownTimestamp > 0L &&
                    this.fuelBlazeWentDownTimestamp < System.currentTimeMillis() - this.fuelBlazeWentDownLimit) {
                this.intentionAuto = false;
            }
        } else {
            this.fuelBlazeWentDownTimestamp = 0L;
        }

        // Burn indicator is the remaining heat share; 50 of 100 ticks shows half the maximum.
        this.setStateBurn(this.getStateBurnMax() * this.fuelBlazeWarmTime / this.fuelBlazeWarmTimeTotal);

        // Fuel cycle
        boolean hasMoreFuel = false;
        if (this.fuelRest > 0) {
            if (this.progressTimeTotal != 0) {
                // Fuel burns one unit per tick only while a run is in progress; an idle table
                // keeps its remaining fuel.
                this.fuelRest--;
            }
        } else {
            // With no fuel left the blaze slot is only inspected here, and an empty or non-powder
            // slot switches automatic mode off; the powder itself is used later in
            // supplyBlazeFuelSlot.
            hasMoreFuel = this.getBlazeFuelCapacity(this.getBlazeStack()) != 0;
            if (!hasMoreFuel) {
                this.intentionAuto = false;
                this.setStateStartedAutomatically(false);
            }
        }
        boolean hasPowerSupply = this.fuelRest > 0 || hasMoreFuel;
        // Automatic start stays available while fuel is left or a powder is waiting in the slot.
        this.setStartAutomationEnabled(hasPowerSupply);
        // Guards the division when no powder has ever been loaded.
        if (this.fuelLoad > 0) {
            this.setStateFuel(this.getStateFuelMax() * this.fuelRest / this.fuelLoad);
        } else {
            this.setStateFuel(0);
        }
    }

    /**
     * Loads a new powder only after the previous one is used up, taking one item and setting both
     * counters to its capacity.
     */
    private void supplyBlazeFuelSlot() {
        if (this.fuelRest == 0) {
            ItemStack fuelStack = this.getBlazeStack();
            this.fuelRest = this.getBlazeFuelCapacity(fuelStack);
            this.fuelLoad = this.fuelRest;
            // A slot holding something other than blaze powder gives zero capacity and is not
            // shrunk.
            if (this.fuelRest > 0 && !fuelStack.isEmpty()) {
                fuelStack.shrink(1);
            }
        }
    }

    /**
     * One powder gives twenty times the current grind time; with a grind time of 50 ticks that is
     * 1000 ticks, about twenty runs when each tick removes one tick of progress.
     */
    protected int getBlazeFuelCapacity(ItemStack stack) {
        if (stack.getItem() == Items.BLAZE_POWDER) {
            return this.getProgressTime() * 20;
        }
        return 0;
    }

    // Table state

    private byte tableState = -1;
    private long playSoundTimestamp;

    /**
     * The stored state starts at -1, so the first call always informs updateTableState; after that
     * it is informed only when the state flips.
     */
    protected void updateTableStateIfNeeded() {
        byte newState = 0;
        if (this.hasEnergySupply()) {
            newState = 1;
        }
        if (this.tableState != newState) {
            this.tableState = newState;
            this.updateTableState(this.tableState == 1);
        }
    }

    /**
     * Empty by default; subclasses may react to the table being switched on or off.
     */
    protected void updateTableState(boolean enabled) {
    }

    // Actions

    public boolean deconstruct() {
        // Estimates the recipe for the current inputs and, if it can run, pays out outputs or
        // rolls a loss, consumes inputs, wears the disk and spawns extra content; true is returned
        // only when the disk check passed and the payout step was reached.
        boolean success = false;
        ServerPlayer player = this.getPlayerIn();
        ItemStack itemStack = this.getItemStack();
        ItemStack diskStack = this.getDiskStack();
        ItemStack bookStack = this.getBookStack();
        ItemStack vialStack = this.getVialStack();
        ItemStack bondStack = this.getBondStack();

        if (!itemStack.isEmpty()) {
            RecipeService.Result result = RecipeService.getInstance().estimate(
                    new RecipeService.Input(this.recipes, itemStack, diskStack, bookStack, vialStack, bondStack),
                    this.getPlayerIn());
            // Runs when the estimate consumes items, except when it is both available and unknown.
            if (result.getItemConsumed() != 0 && (!result.isRecipeAvailable() || !result.isRecipeUnknown())) {
                if (this.getMode().hasOSlots()) {
                    // Space is checked before anything is consumed, so a full output ends the
                    // attempt with every input left in place.
                    if (!Utils.canInsert(this.getInventoryO(), result.getItems())) {
                        // inventory is full
                        this.getPlayer().ifPresent(I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS::sendTo);
                        return false;
                    }
                } else {
                    if (player == null) {
                        return false;
                    }
                    // Slots 0 to 36 of the player inventory are checked, without any armour or
                    // offhand slots.
                    if (!Utils.canInsert(player.getInventory(), result.getItems(), 0, 36)) {
                        // inventory is full
                        I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS.sendTo(player);
                        return false;
                    }
                }

                // In automatic or power mode, a shortage of input items fails without consuming
                // anything, which opens the stale wait in progressComplete.
                if (result.isRecipeAvailable() && itemStack.getCount() < result.getItemConsumed() &&
                        (this.intentionAuto || this.intentionPower)) {
                    success = false;
                } else if (result.getBondConsumed() <= 0 || ItemVial.getItemCharge(bondStack) > 0) {

                    // Resolve disk
                    boolean canProceed = result.getDiskConsumed() == 0 ||
                            result.getDiskConsumed() > 0 && diskStack.getItem() instanceof ItemDisk;

                    // The disk condition allows a recipe that needs no disk, or one that needs a
                    // disk when the disk slot holds an ItemDisk.
                    if (canProceed) {
                        boolean loss = false;

                        if (!diskStack.isEmpty()) {
                            // The chance is divided by Fortune level plus one and by luck plus
                            // one; 0.0156 with Fortune II and zero luck gives 0.0052.
                            float chance = this.getLoseChance();
                            chance /= (float) (Utils.getEnchantmentLevel(diskStack, Enchantments.FORTUNE) + 1);
                            if (player != null) {
                                chance /= player.getLuck() + 1.0f;
                            }
                            loss = Math.random() < chance;
                        }

                        if (!loss) {
                            // Pick everything
                            result.getItems().forEach(s -> {
                                ItemStack stack = s.copy();
                                if (this.getMode().hasOSlots()) {
                                    Utils.insert(this.getInventoryO(), stack);
                                } else {
                                    if (!Utils.insert(player.getInventory(), stack, 9, 36) &&
                                            !Utils.insert(player.getInventory(), stack, 0, 9)) {
                                        player.drop(stack, true, false);
                                    }
                                }
                            });
                        } else {
                            // Loss
                            this.playSoundFailure();

                            // Inform player
                            this.getPlayer().ifPresent(p -> {
                                ModTriggers.DT_3.trigger(p);
                                // The message names the input with the count the recipe would have
                                // used, capped by what is in the slot.
                                I18N.MESSAGE_LOSS.sendTo(p, itemStack.copy().split(Math.min(itemStack.getCount(), result.getItemConsumed())).getDisplayName());
                            });
                            if (result.getFailEntityType() != null) {
                                this.spawnEntity(result.getFailEntityType());
                            }
                        }
                    }

                    // Resolve source
                    if (canProceed) {
                        // Inputs are consumed whenever the disk condition passes, whether the
                        // payout was lost or not.
                        if (result.getItemConsumed() > 0) {
                            itemStack.shrink(result.getItemConsumed());
                            if (itemStack.isEmpty()) {
                                this.setItemStack(ItemStack.EMPTY);
                            }
                        }
                        if (result.getBookConsumed() > 0) {
                            bookStack.shrink(result.getBookConsumed());
                            if (bookStack.isEmpty()) {
                                this.setBookStack(ItemStack.EMPTY);
                            }
                        }
                        if (result.getVialConsumed() > 0) {
                            vialStack.shrink(result.getVialConsumed());
                            if (vialStack.isEmpty()) {
                                this.setVialStack(ItemStack.EMPTY);
                            }
                        }
                        if (result.getBondConsumed() != 0) {
                            // The bond cost is kept in hundredths of vial charge, so a cost of 150
                            // charges 1.5.
                            ItemVial.charge(bondStack, player, result.getBondConsumed() / 100.0f);
                        }

                        // Xp drop
                        if (result.getXp() > 0) {
                            this.spawnXp(result.getXp());
                        }

                        // Entities
                        if (result.getEntityType() != null) {
                            this.spawnEntity(result.getEntityType());
                        }
                        if (result.getEntitiesData() != null) {
                            this.spawnEntity(result.getEntitiesData());
                        }
                    }

                    // Resolve enchantment damage after rolling for lose
                    if (result.getDiskConsumed() > 0 && Utils.hurt(diskStack, 1)) {
                        // Remove broken item
                        this.setDiskStack(ItemStack.EMPTY);
                        // Play sound
                        this.playSound(SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 1.0f, 0.8f + Utils.random.nextFloat() * 0.4f);
                        // Inform player
                        this.getPlayer().ifPresent(p -> {
                            ModTriggers.DT_2.trigger(p);
                            I18N.MESSAGE_TOOL_BROKEN.sendTo(p);
                        });
                    }

                    if (canProceed) {
                        // Nested content is spawned into the world instead of being inserted into
                        // an inventory.
                        result.getContent().forEach(this::spawnItem);
                    }

                    // A failed disk condition returns false even though disk wear may already have
                    // been applied.
                    success = canProceed;
                }
            }
        }

        if (success) {
            // The advancement trigger fires unless the disk slot now holds the plain ItemDisk.DISK
            // item.
            if (this.getDiskStack().getItem() != ItemDisk.DISK) { // was used
                this.getPlayer().ifPresent(ModTriggers.DT_1::trigger);
            }
            this.requestUpdateRecipe();
            // A successful run changed the inventories, so the preview and the saved state must
            // both be refreshed.
            this.dirty = true;
        }

        return success;
    }

    public boolean transmutate() {
        // Needs a player, because results and leftovers go to that player's inventory or are
        // dropped at their feet.
        boolean success = false;
        ServerPlayer player = this.getPlayerIn();
        if (player == null) {
            return false;
        }

        ItemStack itemStack = this.getItemStack();
        ItemStack potion1Stack = this.getPotion1Stack();
        ItemStack potion2Stack = this.getPotion2Stack();
        ItemStack potion3Stack = this.getPotion3Stack();
        ItemStack dustStack = this.getDustStack();
        ItemStack copperStack = this.getCopperStack();

        if (!itemStack.isEmpty()) {
            RecipeService.Output result = RecipeService.getInstance().estimate(
                    new RecipeService.Source(itemStack, potion1Stack, potion2Stack, potion3Stack, dustStack, copperStack),
                    this.getPlayerIn());
            if (result.isRecipeAvailable()) {
                // All three potion slots are replaced by the estimated results before the input is
                // reduced.
                this.setPotion1Stack(result.getPotion1Stack());
                this.setPotion2Stack(result.getPotion2Stack());
                this.setPotion3Stack(result.getPotion3Stack());
                itemStack.shrink(result.getItemConsumed());
                if (itemStack.isEmpty()) {
                    // When the whole input is used, the result takes its place in the input slot;
                    // otherwise it goes to the player, or is dropped if the inventory is full.
                    this.setItemStack(result.getItemStack());
                } else {
                    // Move
                    if (!player.getInventory().add(result.getItemStack())) {
                        player.drop(result.getItemStack(), false);
                    }
                }
                if (result.getDustConsumed() > 0) {
                    dustStack.shrink(result.getDustConsumed());
                }

                // Move
                if (!player.getInventory().add(result.getDropStack())) {
                    player.drop(result.getDropStack(), false);
                }

                success = true;
            }
        }

        if (success) {
            this.requestUpdateRecipe();
        }

        return success;
    }

    /**
     * Subclasses put these rewards into the world around the table.
     */
    protected abstract void spawnXp(int xp);

    protected abstract void spawnEntity(List<Tag> entitiesData);

    protected abstract void spawnEntity(EntityType<?> entityType);

    protected abstract void spawnEntity(Entity entity);

    protected abstract void spawnItem(ItemStack stack);

    protected void playSoundProgress() {
        // Limited to once per wall-clock second; alembic tables play an empty sound here.
        if (this.playSoundTimestamp > System.currentTimeMillis() - 1000L) {
            return;
        }
        this.playSoundTimestamp = System.currentTimeMillis();
        this.playSound(
                this.mode.hasASlots() ? SoundEvents.EMPTY : ModSounds.DT_PROGRESS.get(), SoundSource.BLOCKS, 0.5f, random.nextFloat() * 0.4f + 0.6f);
    }

    protected void playSoundSuccess() {
        this.playSound(
                this.mode.hasASlots() ? SoundEvents.BREWING_STAND_BREW : ModSounds.DT_SUCCESS.get(), SoundSource.BLOCKS, 0.75f, random.nextFloat() * 0.4f + 0.6f);
    }

    protected void playSoundFailure() {
        this.playSound(SoundEvents.CHAIN_BREAK, SoundSource.BLOCKS, 1.0f, random.nextFloat() * 0.4f + 0.6f);
    }

    protected abstract void playSound(SoundEvent soundEvent, SoundSource soundSource, float v, float v1);

    // Tick

    public void tick() {
        // Energy is checked before the recipe update so the fuel and automation flags are current
        // when a start is decided.
        this.checkEnergy();
        this.updateRecipe();

        if (this.progressTimeTotal == 0) {
            // Automatic or power mode turns each idle tick into a start request.
            if (this.intentionAuto || this.intentionPower) {
                this.intention = true;
            }
            // A request is dropped when the latest preview disabled starting.
            if (this.intention && !this.isStartEnabled()) {
                this.intention = false;
            }
            if (!this.intention) {
                return;
            }
            // A manual request lasts for one start only.
            this.intention = false;
        }

        // Once a run has started, progressTimeTotal is non-zero, so these three steps run every
        // tick until the run is reset.
        this.progressStart();
        this.progressCooldown();
        this.progressComplete();
    }

    protected void progressStart() {
        // Called every running tick, but a powder is loaded only when fuelRest has reached zero.
        this.supplyFuelSlot();
    }

    // Recipe

    private boolean requireRecipeUpdate = false;
    /**
     * Input item at the last preview; a different item resets progress.
     */
    private transient Item previousItem;
    /**
     * Input count at the last preview; growth toward the required amount can trigger a retry of a
     * stale run.
     */
    private transient int previousItemCount;

    /**
     * Only sets a flag; the work happens on the next updateRecipe, so many changes in one tick
     * cost a single estimate.
     */
    public void requestUpdateRecipe() {
        this.requireRecipeUpdate = true;
    }

    // If the block changed somehow
    public void updateRecipe() {
        if (!this.requireRecipeUpdate) {
            return;
        }
        // Cleared before the preview is rebuilt, so changes made while the preview is filled in do
        // not schedule another one.
        this.requireRecipeUpdate = false;

        // Update
        if (this.getMode().hasASlots()) {
            this.updateTransmutationPreview();
        } else {
            ServerPlayer player = this.getPlayerIn();
            // A creative player sees the stored recipe for editing instead of the normal estimate.
            if (player != null && player.isCreative()) {
                this.updateRecipeConfiguration();
            } else {
                this.updateRecipePreview();
            }
        }
    }

    public void updateRecipeConfiguration() {
        // An open edit follows the input while it is the same item and is dropped when the item
        // changes.
        if (this.recipeProgress != null) {
            ItemStack itemStack = this.getItemStack();
            if (ItemStack.isSameItem(this.recipeProgress, itemStack)) {
                this.recipeProgress = itemStack.copy();
            } else {
                this.recipeProgress = null;
            }
        }

        this.setRecipeState(0);

        if (this.recipeProgress != null) {
            this.setRecipeEditing(true);
            // While editing, the preview slots are the player's draft, and any item there marks
            // the recipe as changed.
            this.setRecipeChanged(!this.getInventoryV().isEmpty());
        } else {
            List<ItemStack> inventory = Collections.emptyList();
            if (!this.getItemStack().isEmpty()) {
                ReversedRecipeHolder recipeHolder = this.recipes.get(this.getItemStack().getItem());
                if (recipeHolder != null) {
                    ReversedRecipe currentRecipe = recipeHolder.getCurrentRecipe(false);
                    if (currentRecipe != null) {
                        // Shows the current reversed recipe's outputs along with its input count,
                        // disabled flag and custom flag.
                        inventory = currentRecipe.getOutList();
                        this.setRecipeAvailable(true);
                        this.setRecipeItemInput(currentRecipe.getIn().getCount());
                        this.setRecipeDisabled(currentRecipe.isRecipeDisabled());
                        this.setRecipeCustom(currentRecipe.isCustomSource());
                    }
                    this.setRecipeNextAvailable(recipeHolder.getSize(false) > 1);
                }
            }

            // Copy over inventory
            Iterator<ItemStack> iterator = inventory.iterator();
            // Every preview slot is written, and slots past the recipe's outputs are cleared.
            for (int slotId = 0; slotId < this.getInventoryV().getContainerSize(); slotId++) {
                this.getInventoryV().setItem(slotId, iterator.hasNext() ? iterator.next().copy() : ItemStack.EMPTY);
            }
        }
    }

    public void updateRecipePreview() {
        // Rebuilds the preview from a fresh estimate, updates the recipe flags and XP figures, and
        // decides whether a run may start.
        RecipeService.Result result = RecipeService.getInstance().estimate(
                new RecipeService.Input(this.recipes, this.getItemStack(), this.getDiskStack(), this.getBookStack(),
                        this.getVialStack(), this.getBondStack()),
                this.getPlayerIn());

        // Copy over inventory
        Iterator<ItemStack> itemIterator = Stream.concat(result.getItems().stream(), result.getContent().stream()).iterator();
        for (int slotId = 0; slotId < this.getInventoryV().getContainerSize(); slotId++) {
            ItemStack itemStack = ItemStack.EMPTY;
            if (itemIterator.hasNext()) {
                itemStack = itemIterator.next();
            }
            this.getInventoryV().setItem(slotId, itemStack);
        }

        this.setRecipeState(0);

        this.setRecipeItemInput(result.getItemConsumed());
        this.setRecipeAvailable(result.isRecipeAvailable());
        this.setRecipeNextAvailable(result.isRecipeNextAvailable());
        this.setRecipeUnknown(result.isRecipeUnknown());
        this.setRecipeSkipped(result.isRecipeSkipped());

        // The bond cost is in hundredths of charge: a cost of 150 needs 1.5 charge, so a vial at
        // 1.2 is not enough.
        boolean xpNotEnough = result.getBondConsumed() > 0 && ItemVial.getItemCharge(this.getBondStack()) < result.getBondConsumed() / 100.0f;

        this.setRecipeRequireXp(xpNotEnough);
        this.setRecipeProduceXp(result.getXp() > 0);
        this.setRecipeXpInflation(result.getVialConsumed() > 0 && !this.getVialStack().isEmpty());
        this.setRecipeXpDeflation(result.getBondConsumed() > 0 && !this.getBondStack().isEmpty() ||
                result.getBondConsumed() < 0 && !this.getBondStack().isEmpty());

        if (xpNotEnough) {
            // Shows the missing amount in hundredths; in that example 150 - 120 = 30.
            this.setRecipeXp((int) (result.getBondConsumed() - ItemVial.getItemCharge(this.getBondStack()) * 100));
        }
        if (result.getXp() > 0) {
            // When the recipe gives XP, that amount replaces the missing-XP figure.
            this.setRecipeXp(result.getXp());
        }

        this.setRecipeNestedContent(result.getContent().size() > 0);
        this.updateProgressTimeDelta();

        ModDT.LOGGER.debug("Recipe updated: " +
                "ii={}, id={}, ib={}, iv={}, ib={}, xp={}, ra={}, rb={}, ru={}, ss={}, rs={}, cd={}",
                result.getItemConsumed(), result.getDiskConsumed(), result.getBookConsumed(), result.getVialConsumed(),
                result.getBondConsumed(), result.getXp(), result.isRecipeAvailable(), result.isRecipeNextAvailable(),
                result.isRecipeUnknown(), this.getState(), this.getRecipeState(), this.progressTimeDelta);

        // A new item type ends any run; the same item type whose count went up but is still below
        // the recipe amount, for example from 2 to 3 of 4 needed, allows a stale run to retry.
        if (this.previousItem != this.getItemStack().getItem()) {
            this.progressReset();
        } else if (result.isRecipeAvailable() && this.previousItemCount < result.getItemConsumed() &&
                this.previousItemCount < this.getItemStack().getCount()) {
            this.progressStaleCondition = true;
        }

        this.previousItem = this.getItemStack().getItem();
        this.previousItemCount = this.getItemStack().getCount();

        // Starting is blocked when nothing would be consumed, a needed disk is missing, the recipe
        // is unknown or the vial lacks charge.
        this.setStartEnabled(true);
        if (result.getItemConsumed() == 0
                || result.getDiskConsumed() > 0 && this.getDiskStack().isEmpty()
                || result.isRecipeUnknown()
                || xpNotEnough) {
            this.setStartEnabled(false);
        }
    }

    public void updateTransmutationPreview() {
        // Clears the preview and shows a valid transmutation result in preview slot 4; when there
        // is none, any run is reset and starting is blocked.
        ItemStack potion1Stack = this.getPotion1Stack();
        ItemStack potion2Stack = this.getPotion2Stack();
        ItemStack potion3Stack = this.getPotion3Stack();
        ItemStack dustStack = this.getDustStack();
        ItemStack copperStack = this.getCopperStack();

        RecipeService.Output result = RecipeService.getInstance().estimate(
                new RecipeService.Source(this.getItemStack(), potion1Stack, potion2Stack, potion3Stack, dustStack, copperStack),
                this.getPlayerIn());

        // Clear recipe slot
        for (int i = 0; i < this.getInventoryV().getContainerSize(); i++) {
            this.getInventoryV().setItem(i, ItemStack.EMPTY);
        }
        if (result.isRecipeAvailable()) {
            this.getInventoryV().setItem(4, result.getItemStack());
        }

        this.setRecipeState(0);

        this.updateProgressTimeDelta();

        if (result.isRecipeAvailable()) {
            if (result.getDustConsumed() > 0) {
                this.setDustUsed(true);
            }
            this.setStartEnabled(true);
        } else {
            this.progressReset();
            this.setStartEnabled(false);
        }

        ModDT.LOGGER.debug("Recipe updated: " +
                "ii={}, ss={}, rs={}, cd={}",
                result.getDustConsumed(), this.getState(), this.getRecipeState(), this.progressTimeDelta);
    }

    private void updateProgressTimeDelta() {
        // The speed factor is truncated, so 2.7 gives a delta of 2 and anything below 2 gives 1.
        this.progressTimeDelta = (int) Math.max(1.0f, this.getSpeedFactor());
    }

    // External recipe modifications

    private final Map<Item, ReversedRecipeHolder> recipes = new LinkedHashMap<>();
    /**
     * Id of the player whose recipe book last filled the recipes map.
     */
    private int recipesPlayerId;

    /**
     * One-shot manual start request, consumed by tick.
     */
    protected boolean intention;
    /**
     * Automatic mode: tick turns each idle tick into a start request while it stays on.
     */
    protected boolean intentionAuto;
    /**
     * Treated like automatic mode by tick and by deconstruct's input-count check.
     */
    protected boolean intentionPower;

    /**
     * Copy of the input item while a recipe edit is open; null when no edit is in progress.
     */
    private ItemStack recipeProgress;

    /**
     * Single callback; addOnDisarm replaces any earlier one.
     */
    private Consumer<Player> onDisarm;

    public ReversedRecipeHolder getRecipeHolder(ItemStack itemStack) {
        return this.recipes.get(itemStack.getItem());
    }

    public void updateRecipeFromPlayerRecipeBook(ServerPlayer player) {
        // The map is rebuilt for each call; a different player also resets any run and turns off
        // both repeating modes.
        this.recipes.clear();
        if (this.recipesPlayerId != player.getId()) {
            this.progressReset();
            this.intentionAuto = false;
            this.intentionPower = false;
        }
        this.recipesPlayerId = player.getId();

        RecipeService.getInstance().updateRecipeFromPlayerRecipeBook(player, this.recipes);
    }

    protected abstract ServerPlayer getPlayerIn();

    protected abstract Optional<ServerPlayer> getPlayer();

    protected float getSpeedFactor() {
        // Combines the disk's own speed, Efficiency and the input's grind bonus: a disk speed of
        // 1.0 with Efficiency II on a grindable item gives 1 + 5 = 6, and a grind bonus of 1
        // triples that to 18.
        ItemStack diskStack = this.getDiskStack();
        if (diskStack.isEmpty()) {
            return 1.0f;
        }
        ItemDisk itemDisk = ItemDisk.of(diskStack);
        float speedFactor = itemDisk.getSpeedFactor(diskStack);
        if (itemDisk.canGrind(this.getDiskStack(), this.getItemStack())) {
            int boostLevel = Utils.getEnchantmentLevel(diskStack, Enchantments.EFFICIENCY);
            if (boostLevel > 0) {
                speedFactor += boostLevel * boostLevel + 1;
            }
        }
        speedFactor *= (float) Math.pow(3.0d, itemDisk.getGrindBonus(this.getItemStack()));
        return speedFactor;
    }

    protected float getLoseChance() {
        ItemStack diskStack = this.getDiskStack();
        // Silk Touch removes all risk of loss.
        int boostLevel = Utils.getEnchantmentLevel(diskStack, Enchantments.SILK_TOUCH);
        if (boostLevel > 0) {
            return 0.0f;
        }
        ItemDisk itemDisk = ItemDisk.of(diskStack);
        float f = LOSE_BASE;
        // A precision of 10 divides 1/64 by 1.1 to about 0.0142, and a speed factor of 6 then
        // multiplies it by 1.05 to about 0.0149.
        f /= 1.0f + itemDisk.getPrecision(diskStack) * LOSE_START_FACTOR;
        f *= 1.0f + (this.getSpeedFactor() - 1.0f) * LOSE_SPEED_FACTOR;
        return f;
    }

    @Override
    public void commandStarted() {
        // A manual start is accepted only when the preview allows one.
        this.intention = this.isStartEnabled();
        if (this.intention) {
            ModDT.LOGGER.debug("Intention - start manually");
        }
    }

    @Override
    public void commandCancelled() {
        // Cancelling also leaves automatic mode and discards any run or stale wait.
        this.intention = false;
        this.intentionAuto = false;
        this.progressReset();
        ModDT.LOGGER.debug("Intention - stop");
    }

    @Override
    public void commandStartedPermanently() {
        // Each call flips automatic mode.
        this.intentionAuto = !this.intentionAuto;
        ModDT.LOGGER.debug("Intention - turn automatic mode {}", this.intentionAuto ? "on" : "off");
    }

    @Override
    public void commandBrowse() {
        // Lets the player step through the item's alternative recipes, then refreshes the preview.
        ServerPlayer player = this.getPlayerIn();
        if (player == null) {
            return;
        }

        ItemStack stack = this.getItemStack();
        if (!stack.isEmpty()) {
            ReversedRecipeHolder recipeHolder = this.getRecipeHolder(stack);
            if (recipeHolder != null) {
                RecipeService.getInstance().browseRecipe(player, stack.getItem(), recipeHolder);
                this.requestUpdateRecipe();
            }
        }
    }

    @Override
    public void commandCreate() {
        // Opens an edit when none is open and closes it when one is.
        ServerPlayer player = this.getPlayerIn();
        if (!this.checkAdminAccess(player)) {
            return;
        }
        if (this.recipeProgress != null) {
            this.recipeProgress = null;
            this.requestUpdateRecipe();
        } else {
            ItemStack stack = this.getItemStack();
            if (!stack.isEmpty()) {
                ReversedRecipeHolder recipeHolder = this.getRecipeHolder(stack);
                if (recipeHolder != null) {
                    recipeHolder.getCurrentRecipe(false);
                }
                this.recipeProgress = stack.copy();
                this.requestUpdateRecipe();
            }
        }
    }

    @Override
    public void commandCommit() {
        ServerPlayer player = this.getPlayerIn();
        if (!this.checkAdminAccess(player)) {
            return;
        }
        // The draft comes from the non-empty preview slots, with damage and repair cost removed,
        // and replaces the holder's current recipe in the recipe service.
        if (this.recipeProgress != null) {
            List<ItemStack> items = new ArrayList<>();
            for (int slotId = 0; slotId < this.getInventoryV().getContainerSize(); slotId++) {
                ItemStack stack = this.getInventoryV().getItem(slotId);
                if (!stack.isEmpty()) {
                    stack = stack.copy();
                    stack.remove(DataComponents.DAMAGE);
                    stack.remove(DataComponents.REPAIR_COST);
                    items.add(stack);
                }
            }

            // An input with no recipe yet gets a new holder, so a first recipe can be created.
            ReversedRecipeHolder recipeHolder = this.recipes.computeIfAbsent(this.recipeProgress.getItem(), k -> ReversedRecipeHolder.create());
            ReversedRecipe recipe = recipeHolder.getCurrentRecipe(false);
            if (recipe != null) {
                RecipeService.getInstance().removeRecipe(recipe);
            }
            recipe = new ReversedRecipe(this.recipeProgress, items);
            recipeHolder.setCurrentRecipe(recipe);
            RecipeService.getInstance().addRecipe(recipe);

            this.recipeProgress = null;
            this.requestUpdateRecipe();
        }
    }

    @Override
    public void commandCancel() {
        ServerPlayer player = this.getPlayerIn();
        if (!this.checkAdminAccess(player)) {
            return;
        }
        if (this.recipeProgress != null) {
            this.recipeProgress = null;
            this.requestUpdateRecipe();
        }
    }

    @Override
    public void commandRemove() {
        ServerPlayer player = this.getPlayerIn();
        if (!this.checkAdminAccess(player)) {
            return;
        }
        ItemStack stack = this.getItemStack();
        if (!stack.isEmpty()) {
            ReversedRecipeHolder recipeHolder = this.getRecipeHolder(stack);
            if (recipeHolder != null) {
                // After removal the map is reloaded so the preview reflects the remaining recipes.
                ReversedRecipe recipe = recipeHolder.getCurrentRecipe();
                RecipeService.getInstance().removeRecipe(recipe);
                RecipeService.getInstance().updateRecipeFromRecipeBook(player, this.recipes);
                this.requestUpdateRecipe();
            }
        }
    }

    @Override
    public void commandEnable() {
        this.toggleRecipeVisibility();
    }

    public void toggleRecipeVisibility() {
        ServerPlayer player = this.getPlayerIn();
        if (!this.checkAdminAccess(player)) {
            return;
        }
        ItemStack stack = this.getItemStack();
        if (!stack.isEmpty()) {
            ReversedRecipeHolder recipeHolder = this.getRecipeHolder(stack);
            if (recipeHolder != null) {
                ReversedRecipe recipe = recipeHolder.getCurrentRecipe();
                RecipeService.getInstance().toggleRecipeVisibility(recipe);
                this.requestUpdateRecipe();
            }
        }
    }

    /**
     * Editing needs a present player with the instabuild ability.
     */
    private boolean checkAdminAccess(ServerPlayer player) {
        return player != null && player.getAbilities().instabuild;
    }

    public abstract boolean canInteract(Player player);

    /**
     * Does nothing when no callback was registered.
     */
    public void disarm(Player player) {
        if (this.onDisarm != null) {
            this.onDisarm.accept(player);
        }
    }

    public void addOnDisarm(Consumer<Player> onDisarm) {
        this.onDisarm = onDisarm;
    }

    // IO

    public void load(CompoundTag tag, HolderLookup.Provider provider) {
        // 10 is the NBT compound tag type; only inventories present in this mode are read, and an
        // absent key reads as an empty list or zero.
        this.getInventoryI().load(tag.getList("input", 10), provider);
        if (this.mode.hasWSlots()) {
            this.getInventoryW().load(tag.getList("working", 10), provider);
        }
        if (this.mode.hasOSlots()) {
            this.getInventoryO().load(tag.getList("output", 10), provider);
        }
        if (this.mode.hasASlots()) {
            this.getInventoryA().load(tag.getList("alembic", 10), provider);
        }
        if (this.mode.hasFuelBlaze()) {
            this.fuelLoad = tag.getInt("fuelLoad");
            this.fuelRest = tag.getInt("fuelRest");
        }
    }

    public void save(CompoundTag tag, HolderLookup.Provider provider) {
        // Empty inventories remove their key so old contents from a reused tag are not left
        // behind.
        if (this.getInventoryI().isEmpty()) {
            tag.remove("input");
        } else {
            tag.put("input", this.getInventoryI().save(provider));
        }
        if (this.getInventoryW().isEmpty()) {
            tag.remove("working");
        } else {
            tag.put("working", this.getInventoryW().save(provider));
        }
        if (this.getInventoryO().isEmpty()) {
            tag.remove("output");
        } else {
            tag.put("output", this.getInventoryO().save(provider));
        }
        if (this.getInventoryA().isEmpty()) {
            tag.remove("alembic");
        } else {
            tag.put("alembic", this.getInventoryA().save(provider));
        }
        if (this.getMode().hasFuelBlaze()) {
            // Fuel counters are written only when positive, and load reads a missing value as
            // zero.
            if (this.fuelLoad > 0) {
                tag.putInt("fuelLoad", this.fuelLoad);
            }
            if (this.fuelRest > 0) {
                tag.putInt("fuelRest", this.fuelRest);
            }
        }
    }
}
