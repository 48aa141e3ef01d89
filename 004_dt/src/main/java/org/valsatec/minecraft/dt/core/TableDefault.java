/*
 * Runs a processing table that either takes an input item apart into its recipe outputs or, in
 * modes with A slots, transmutes it using potion, dust and gold slots, on a timed countdown that
 * can be fed by blaze powder. Inventory listeners and commands only set flags
 * (requireRecipeUpdate, dirty, the intention flags). tick() reads these flags in a fixed order:
 * energy check, recipe refresh, start decision, fuel supply, countdown, completion. A map of
 * recipes per item is filled from the current player's recipe book, and creative-ability players
 * can edit, commit, remove or hide entries in it. load and save persist the inventories and the
 * fuel counters but not the countdown.
 */
package org.valsatec.minecraft.dt.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.item.ItemDisk;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.recipe.ReversedRecipe;
import org.valsatec.minecraft.dt.recipe.ReversedRecipeHolder;
import org.valsatec.minecraft.dt.registry.ModSounds;
import org.valsatec.minecraft.dt.registry.ModTags;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.util.I18N;
import org.valsatec.minecraft.dt.util.Utils;

public abstract class TableDefault extends TableBase implements TableController {
  
  /**
   * Shared by all tables; used only for sound pitch here. deconstruct rolls loss with Math.random
   * and disk-break pitch with Utils.random instead.
   */
  private static final RandomSource random = RandomSource.create();
  
  /**
   * Set by changes to I, W, O and A and by a successful deconstruct; cleared only through
   * cleanIfNeeded.
   */
  protected boolean dirty;
  /**
   * Zero means no process has started; once started it keeps the full duration so progress can be
   * shown as a fraction.
   */
  protected int progressTimeTotal;
  /**
   * Ticks left, counted down by progressTimeDelta and clamped at 0.
   */
  protected int progressTime;
  /**
   * Per-tick decrement derived from getSpeedFactor, never below 1.
   */
  protected int progressTimeDelta;

  public TableDefault(Table.Mode mode) {
    super(mode);
    // V changes request a refresh only while a recipe is being edited (recipeProgress set).
    // Otherwise V just shows the preview that updateRecipe writes into it. O changes below mark
    // dirty but never request a refresh.
    inventoryV.addListener(s -> {
      if (recipeProgress != null) {
        requestUpdateRecipe();
      }
    });
    inventoryI.addListener(s -> {
      requestUpdateRecipe();
      dirty = true;
    });
    inventoryW.addListener(s -> {
      requestUpdateRecipe();
      dirty = true;
    });
    inventoryO.addListener(s -> dirty = true);
    inventoryA.addListener(s -> {
      requestUpdateRecipe();
      dirty = true;
    });
  }

  /**
   * The flag is cleared before the runnable runs. If the runnable itself changes a listened
   * inventory, dirty is set again and the runnable runs on the next call rather than recursively.
   */
  public void cleanIfNeeded(Runnable runnable) {
    if (dirty) {
      dirty = false;
      runnable.run();
    }
  }

  /**
   * One tick of countdown. Example: a total of 400 with delta 4 finishes in 100 ticks; after 50
   * ticks progressTime is 200, and the gauge is max*(400-200)/400, half of max.
   */
  protected void progressCooldown() {
    progressCooldownStartIfNeeded();
    if (progressTime > 0) {
      playSoundProgress();
      updateProgressTimeDelta();
      progressTime -= Math.max(1, progressTimeDelta);
      if (progressTime < 0) {
        progressTime = 0;
      }
    }
    if (progressTimeTotal > 0) {
      setStateStarted(true);
      // Multiply before dividing so integer division does not truncate the fraction to 0.
      setStateProgress(getStateProgressMax() * (progressTimeTotal - progressTime) / progressTimeTotal);
    } else {
      setStateStarted(false);
      setStateProgress(0);
    }
  }

  /**
   * Starts the countdown lazily on the first tick after a reset; a nonzero total is what marks the
   * process as running everywhere else in the class.
   */
  private void progressCooldownStartIfNeeded() {
    if (progressTimeTotal != 0) {
      return;
    }
    progressTime = getProgressTime();
    progressTimeTotal = progressTime;
  }

  /**
   * Modes with A slots use a fixed 400 ticks. Otherwise the disk's grind time for the input is
   * used, floored at 1 so that a started process always has a nonzero total.
   */
  protected int getProgressTime() {
    if (getMode().hasASlots()) {
      return 400;
    } else {
      return Math.max(1, ItemDisk.getGrindTime(getItemStack()));
    }
  }

  /**
   * Clears countdown and stale-retry state together and zeroes the displayed state, so the next
   * tick with an intention starts from scratch.
   */
  protected void progressReset() {
    if (progressTimeTotal != 0) {
      ModDT.LOGGER.debug("Process has been reset");
    }
    progressTime = 0;
    progressTimeTotal = 0;
    if (progressStaleTime != 0) {
      ModDT.LOGGER.debug("Stale process has been reset");
    }
    progressStaleTime = 0;
    progressStaleCondition = false;
    setStateStarted(false);
    setStateProgress(0);
  }

  private final long progressStaleLimit = 1600;
  /**
   * Ticks left in the retry window opened by a failed attempt (16 ticks).
   */
  private int progressStaleTime;
  /**
   * Consecutive times the automatic mode pushed an unprocessable input to the output; the ninth
   * one turns automatic mode off.
   */
  private int progressStaleCounter;
  /**
   * Raised by updateRecipePreview when more of the same item arrives, allowing one retry inside
   * the window.
   */
  private boolean progressStaleCondition;

  /**
   * Acts only when a started countdown has reached 0. After a failure the countdown stays at 0 and
   * the total stays nonzero, so each later tick comes back here and walks the 16-tick window
   * instead of restarting.
   */
  protected void progressComplete() {
    if (progressTimeTotal == 0) {
      return;
    }
    if (progressTime != 0) {
      return;
    }
    // Inside the window a retry happens only if progressStaleCondition was raised. When the window
    // runs out, automatic mode moves the input aside to O if it fits, or stops automatic mode,
    // then resets.
    if (progressStaleTime > 0) {
      progressStaleTime--;
      if (progressStaleTime == 0) {
        ModDT.LOGGER.debug("Stale process resolution time gone");
        if (intentionAuto) {
          if (Utils.canInsert(getInventoryO(), getItemStack())) {
            // The input is taken out first and put back if the update-then-insert into O fails, so
            // it is never lost.
            var stack = getInventoryI().removeItemNoUpdate(0);
            if (!Utils.updateThenInsert(getInventoryO(), stack)) {
              getInventoryI().setItem(0, stack);
            }
            progressStaleCounter++;
            ModDT.LOGGER.debug("Stale process detector: {}", progressStaleCounter);
            // Counter runs 1..9 across consecutive ejections; at 9 (>8) it resets and automatic
            // mode stops, which ends an endless eject loop.
            if (progressStaleCounter > 8) {
              progressStaleCounter = 0;
              ModDT.LOGGER.debug("Stale process detector: loop");
              intentionAuto = false;
            }
          } else {
            intentionAuto = false;
          }
        }
        // progressReset clears progressStaleCondition, so the check just below returns and nothing
        // is retried on this tick.
        progressReset();
        requestUpdateRecipe();
      }
      if (!progressStaleCondition) {
        return;
      }
      progressStaleCondition = false;
    }
    var success = getMode().hasASlots() ? transmute() : deconstruct();
    ModDT.LOGGER.debug("Attempt to process: outcome - {}", success ? "OK" : "FAILURE");
    if (success) {
      if (progressStaleCounter > 0) {
        progressStaleCounter = 0;
        ModDT.LOGGER.debug("Stale process detector: reset");
      }
      progressReset();
      playSoundSuccess();
    } else {
      // The failure opens the retry window; processing is attempted again only once
      // progressStaleCondition is raised.
      progressStaleTime = 16;
      progressStaleCondition = false;
    }
  }

  /**
   * Base hook reports nothing cleaned.
   */
  protected boolean clean() {
    return false;
  }

  protected void checkEnergy() {
    if (getMode().hasFuelBlaze()) {
      checkEnergyBlaze();
    }
  }

  /**
   * Without blaze fuel there is no energy supply, so updateTableStateIfNeeded reports disabled.
   */
  protected boolean hasEnergySupply() {
    if (getMode().hasFuelBlaze()) {
      return hasEnergyBlazeSupply();
    }
    return false;
  }

  protected void supplyFuelSlot() {
    if (getMode().hasFuelBlaze()) {
      supplyBlazeFuelSlot();
    }
  }

  protected boolean hasEnergyBlazeSupply() {
    return fuelBlazeWarmTime > 0;
  }

  /**
   * Warmth in ticks: held at fuelBlazeWarmTimeTotal while processing with fuel, decays by one per
   * idle tick.
   */
  protected int fuelBlazeWarmTime;
  protected int fuelBlazeWarmTimeTotal = 100;
  /**
   * Wall-clock milliseconds when warmth reached 0 while automatic mode was on; 0 means not
   * recorded.
   */
  protected long fuelBlazeWentDownTimestamp;
  /**
   * Milliseconds automatic mode may stay cold before it is turned off.
   */
  protected long fuelBlazeWentDownLimit = 2500;
  /**
   * Capacity of the last powder burnt, used as the denominator of the fuel gauge; fuelRest is what
   * remains of it.
   */
  protected int fuelLoad;
  protected int fuelRest;

  /**
   * Runs every tick before the recipe refresh and start decision, so automatic mode can be
   * switched off before tick() would re-arm it.
   */
  protected void checkEnergyBlaze() {
    updateTableStateIfNeeded();
    {
      // Automatic mode cannot continue without a player in the table.
      if (getPlayerIn() == null) {
        intentionAuto = false;
      }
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
        if (intentionAuto) {
          fuelBlazeWentDownTimestamp = System.currentTimeMillis();
        }
      } else {
        if (!intentionAuto) {
          fuelBlazeWentDownTimestamp = 0;
        }
      }
      // Example: warmth hits 0 at time T under automatic mode. Once more than 2500 ms have passed,
      // the timestamp is older than now-2500 and automatic mode stops.
      if (intentionAuto && fuelBlazeWentDownTimestamp > 0 &&
              fuelBlazeWentDownTimestamp < System.currentTimeMillis() - fuelBlazeWentDownLimit) {
        intentionAuto = false;
      }
    } else {
      fuelBlazeWentDownTimestamp = 0;
    }
    // Example: warmth 50 of 100 shows half the burn gauge.
    setStateBurn(getStateBurnMax() * fuelBlazeWarmTime / fuelBlazeWarmTimeTotal);
    var hasMoreFuel = false;
    // Fuel burns only while a process runs. hasMoreFuel is evaluated only when fuelRest is 0. It
    // then tells whether the blaze slot holds powder to refill from, and without powder automatic
    // mode stops.
    if (fuelRest > 0) {
      if (progressTimeTotal != 0) {
        fuelRest--;
      }
    } else if ((hasMoreFuel = getBlazeFuelCapacity(getBlazeStack()) != 0) == false) {
      intentionAuto = false;
      setStateStartedAutomatically(false);
    }
    // Automatic start is offered while fuel remains or powder can refill it.
    var hasPowerSupply = fuelRest > 0 || hasMoreFuel;
    setStartAutomationEnabled(hasPowerSupply);
    // fuelLoad is 0 before any powder has been burnt, which would otherwise divide by zero.
    if (fuelLoad > 0) {
      setStateFuel(getStateFuelMax() * fuelRest / fuelLoad);
    } else {
      setStateFuel(0);
    }
  }

  /**
   * Refills only when the previous load is used up, consuming one item. Example: in an A-slot
   * mode, one blaze powder gives 400*20 = 8000 ticks of fuel.
   */
  private void supplyBlazeFuelSlot() {
    if (fuelRest == 0) {
      var fuelStack = getBlazeStack();
      fuelRest = getBlazeFuelCapacity(fuelStack);
      fuelLoad = fuelRest;
      if (fuelRest > 0 && !fuelStack.isEmpty()) {
        fuelStack.shrink(1);
      }
    }
  }

  /**
   * Only blaze powder yields fuel, scaled to 20 process durations. Any other stack gives 0, which
   * also stops the refill in supplyBlazeFuelSlot.
   */
  protected int getBlazeFuelCapacity(ItemStack stack) {
    if (stack.getItem() == Items.BLAZE_POWDER) {
      return getProgressTime() * 20;
    } else {
      return 0;
    }
  }

  /**
   * Starts at -1, matching neither 0 nor 1, so the first call always pushes the state through
   * updateTableState.
   */
  private byte tableState = -1;
  private long playSoundTimestamp;

  protected void updateTableStateIfNeeded() {
    byte newState = 0;
    if (hasEnergySupply()) {
      newState = 1;
    }
    if (tableState != newState) {
      tableState = newState;
      updateTableState(tableState == 1);
    }
  }

  /**
   * Hook for subclasses; the base does nothing.
   */
  protected void updateTableState(boolean enabled) {
  }

  /**
   * Takes the input apart once. Any blocking condition breaks out of OUTCOME with success false.
   * These are: nothing to consume, an available but unknown recipe, outputs that do not fit, too
   * few items in an automatic run, or a bond vial with no charge. Past those checks come a
   * disk-level check, a loss roll, consumption of slots, rewards, and disk wear.
   */
  public boolean deconstruct() {
    boolean success = false;
    var player = getPlayerIn();
    final ItemStack itemStack = getItemStack();
    final ItemStack diskStack = getDiskStack();
    final ItemStack bookStack = getBookStack();
    final ItemStack vialStack = getVialStack();
    final ItemStack bondStack = getBondStack();
    OUTCOME:
    {
      if (!itemStack.isEmpty()) {
        // The estimate reflects the current slots and this player's recipe map, the same call
        // updateRecipePreview uses for the display.
        var result = RecipeService.getInstance().estimate(new RecipeService.Input(recipes, itemStack, diskStack, bookStack, vialStack, bondStack), getPlayerIn());
        if (result.getItemConsumed() == 0) {
          break OUTCOME;
        }
        if (result.isRecipeAvailable() && result.isRecipeUnknown()) {
          break OUTCOME;
        }
        if (getMode().hasOSlots()) {
          if (!Utils.canInsert(getInventoryO(), result.getItems())) {
            getPlayer().ifPresent(I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS::sendTo);
            break OUTCOME;
          }
        } else {
          if (player == null) {
            break OUTCOME;
          }
          if (!Utils.canInsert(player.getInventory(), result.getItems())) {
            I18N.MESSAGE_NOT_ENOUGH_OUTPUT_SLOTS.sendTo(player);
            break OUTCOME;
          }
        }
        // A short stack may still be processed on a manual start but never by automatic or powered
        // runs.
        if (result.isRecipeAvailable() && itemStack.getCount() < result.getItemConsumed()) {
          if (intentionAuto || intentionPower) {
            break OUTCOME;
          }
        }
        if (result.getBondConsumed() != 0) {
          var charge = ItemVial.getItemCharge(bondStack);
          // Only a positive bond cost needs charge; a negative cost gives charge instead and is
          // not blocked.
          if (result.getBondConsumed() > 0 && !(charge > 0)) {
            break OUTCOME;
          }
        }
        // When a disk is required but the slot is empty, canProceed stays false without any
        // message.
        var canProceed = result.getDiskConsumed() == 0;
        if (!canProceed && !diskStack.isEmpty()) {
          canProceed = ItemDisk.canGrind(diskStack, itemStack);
          if (!canProceed) {
            getPlayer().ifPresent(p -> I18N.MESSAGE_TOOL_LEVEL_TOO_LOW.sendTo(p, itemStack.getDisplayName().getString()));
          }
        }
        {
          if (canProceed) {
            boolean loss;
            if (diskStack.isEmpty()) {
              loss = false;
            } else {
              // Loss is rolled only with a disk present. Example: chance 0.1 and luck 1 give 0.1/2
              // = 0.05.
              float chance = getLoseChance();
              if (player != null) {
                chance /= (player.getLuck() + 1);
              }
              loss = Math.random() < chance;
            }
            if (!loss) {
              result.getItems().forEach(s -> {
                var stack = s.copy();
                if (getMode().hasOSlots()) {
                  Utils.updateThenInsert(getInventoryO(), stack);
                } else {
                  if (player != null) {
                    // Without O slots each output first merges into slots 9-36, then 0-9, then
                    // fills empty ones in the same order, and is dropped at the player only if all
                    // four fail.
                    if (!Utils.update(player.getInventory(), stack, 9, 36) && !Utils.update(player.getInventory(), stack, 0, 9)) {
                      if (!Utils.insert(player.getInventory(), stack, 9, 36) && !Utils.insert(player.getInventory(), stack, 0, 9)) {
                        player.drop(stack, true, Prediction.PREDICTED);
                      }
                    }
                  }
                }
              });
            } else {
              playSoundFailure();
              getPlayer().ifPresent(p -> {
                ModTriggers.DT_3.trigger(p);
                // The message names the consumed quantity, taken from a copy so the real input is
                // not changed here.
                I18N.MESSAGE_LOSS.sendTo(p, itemStack.copy().split(Math.min(itemStack.getCount(), result.getItemConsumed())).getDisplayName());
              });
              if (result.getFailEntityType() != null) {
                spawnEntity(result.getFailEntityType());
              }
            }
          }
          // Inputs, book, vial and bond are consumed even on a loss; the loss only withholds the
          // outputs.
          if (canProceed) {
            if (result.getItemConsumed() > 0) {
              itemStack.shrink(result.getItemConsumed());
              if (itemStack.isEmpty()) {
                setItemStack(ItemStack.EMPTY);
              }
            }
            if (result.getBookConsumed() > 0) {
              bookStack.shrink(result.getBookConsumed());
              if (bookStack.isEmpty()) {
                setBookStack(ItemStack.EMPTY);
              }
            }
            if (result.getVialConsumed() > 0) {
              vialStack.shrink(result.getVialConsumed());
              if (vialStack.isEmpty()) {
                setVialStack(ItemStack.EMPTY);
              }
            }
            if (result.getBondConsumed() != 0) {
              // The cost is in hundredths of charge, e.g. 250 becomes 2.5f. A negative cost passes
              // a negative amount.
              ItemVial.charge(bondStack, player, result.getBondConsumed() / 100f);
            }
            if (result.getXp() > 0) {
              spawnXp(result.getXp());
            }
            if (result.getEntityType() != null) {
              spawnEntity(result.getEntityType());
            }
            if (result.getEntitiesData() != null) {
              spawnEntity(result.getEntitiesData());
            }
          }
          // Disk wear is applied outside the canProceed checks. When Utils.hurt returns true the
          // disk slot is emptied and breakage feedback follows.
          if (result.getDiskConsumed() > 0) {
            if (Utils.hurt(diskStack, 1)) {
              setDiskStack(ItemStack.EMPTY);
              playSound(SoundEvents.CHAIN_BREAK, 1.0F, 0.8F + Utils.random.nextFloat() * 0.4F);
              getPlayer().ifPresent(p -> {
                ModTriggers.DT_2.trigger(p);
                I18N.MESSAGE_TOOL_BROKEN.sendTo(p);
              });
            }
          }
          if (canProceed) {
            // Nested content is spawned into the world rather than inserted into slots.
            result.getContent().forEach(this::spawnItem);
          }
          success = canProceed;
        }
      }
    }
    if (success) {
      // Checked after wear, so a disk that just broke no longer matches the tag.
      if (getDiskStack().is(ModTags.Items.disks)) {
        getPlayer().ifPresent(ModTriggers.DT_1::trigger);
      }
      requestUpdateRecipe();
      dirty = true;
    }
    return success;
  }

  /**
   * Transmutes once in A-slot modes. The player is needed only when something must go to their
   * inventory: a drop stack, or a product when the input is not fully used up.
   */
  public boolean transmute() {
    var success = false;
    var player = getPlayerIn();
    final ItemStack itemStack = getItemStack();
    final ItemStack potion1Stack = getPotion1Stack();
    final ItemStack potion2Stack = getPotion2Stack();
    final ItemStack potion3Stack = getPotion3Stack();
    final ItemStack dustStack = getDustStack();
    final ItemStack goldStack = getGoldStack();
    if (!itemStack.isEmpty()) {
      var result = RecipeService.getInstance().estimate(new RecipeService.Source(itemStack, potion1Stack, potion2Stack, potion3Stack, dustStack, goldStack));
      if (result.isRecipeAvailable()) {
        if (result.getDropStack().getCount() > 0 || itemStack.getCount() > result.getItemConsumed()) {
          if (player == null) {
            return false;
          }
        }
        // The estimate returns the updated potion stacks, which replace the slots wholesale.
        setPotion1Stack(result.getPotion1Stack());
        setPotion2Stack(result.getPotion2Stack());
        setPotion3Stack(result.getPotion3Stack());
        {
          itemStack.shrink(result.getItemConsumed());
          // When the input is used up, the product takes its slot; otherwise the product goes to
          // the player, or drops at them if the inventory is full.
          if (itemStack.isEmpty()) {
            setItemStack(result.getItemStack());
          } else {
            if (!player.getInventory().add(result.getItemStack())) {
              player.drop(result.getItemStack(), false, Prediction.PREDICTED);
            }
          }
        }
        if (result.getDustConsumed() > 0) {
          dustStack.shrink(result.getDustConsumed());
        }
        if (result.getGoldConsumed() > 0) {
          goldStack.shrink(result.getGoldConsumed());
        }
        {
          if (result.getDropStack().getCount() > 0) {
            if (!player.getInventory().add(result.getDropStack())) {
              player.drop(result.getDropStack(), false, Prediction.PREDICTED);
            }
          }
        }
        success = true;
      }
    }
    if (success) {
      requestUpdateRecipe();
    }
    return success;
  }

  protected abstract void spawnXp(int xp);

  protected abstract void spawnEntity(List<Tag> tags);

  protected abstract void spawnEntity(ResourceKey<EntityType<?>> entityType);

  protected abstract void spawnEntity(Entity entity);

  protected abstract void spawnItem(ItemStack stack);

  /**
   * Throttled to once per wall-clock second. Pitch ranges over 0.6 to 1.0. A-slot modes play the
   * empty sound.
   */
  protected void playSoundProgress() {
    if (playSoundTimestamp > System.currentTimeMillis() - 1000) {
      return;
    }
    playSoundTimestamp = System.currentTimeMillis();
    playSound(mode.hasASlots() ? SoundEvents.EMPTY : ModSounds.DT_PROGRESS.value(), 0.5F, random.nextFloat() * 0.4f + 0.6f);
  }

  protected void playSoundSuccess() {
    playSound(mode.hasASlots() ? SoundEvents.BREWING_STAND_BREW : ModSounds.DT_SUCCESS.value(), 0.75F, random.nextFloat() * 0.4f + 0.6f);
  }

  protected void playSoundFailure() {
    playSound(SoundEvents.CHAIN_BREAK, 1, random.nextFloat() * 0.4f + 0.6f);
  }

  protected abstract void playSound(SoundEvent sound, float volume, float pitch);

  /**
   * The energy check and recipe refresh come first so isStartEnabled reflects current fuel and
   * slots. While idle, automatic or powered mode re-arms intention each tick, a disabled start
   * drops it, and a one-shot intention is consumed. While running, these checks are skipped and
   * the countdown advances.
   */
  public void tick() {
    checkEnergy();
    updateRecipe();
    if (progressTimeTotal == 0) {
      if (intentionAuto || intentionPower) {
        intention = true;
      }
      if (intention && !isStartEnabled()) {
        intention = false;
      }
      if (!intention) {
        return;
      }
      intention = false;
    }
    progressStart();
    progressCooldown();
    progressComplete();
  }

  /**
   * Runs every running tick; supplyBlazeFuelSlot refills only when fuelRest is 0.
   */
  protected void progressStart() {
    supplyFuelSlot();
  }

  /**
   * Set by listeners and commands and consumed by updateRecipe at most once per tick.
   */
  private boolean requireRecipeUpdate = false;
  /**
   * Snapshot of the input after the last preview, used to tell an item swap (reset) from a growing
   * stack (retry).
   */
  private transient Item previousItem;
  private transient int previousItemCount;

  public void requestUpdateRecipe() {
    requireRecipeUpdate = true;
  }

  /**
   * Creative players get the editable recipe view, other players the estimated outcome.
   */
  public void updateRecipe() {
    if (!requireRecipeUpdate) {
      return;
    }
    requireRecipeUpdate = false;
    if (getMode().hasASlots()) {
      updateTransmutationPreview();
      return;
    }
    var player = getPlayerIn();
    if (player != null && player.isCreative()) {
      updateRecipeConfiguration();
    } else {
      updateRecipePreview();
    }
  }

  /**
   * Editing survives only while the same item stays in the input; the copy is refreshed so it
   * tracks the current stack. While editing, V is left as the player arranged it. Otherwise V
   * shows copies of the current recipe's outputs, padded with empty stacks.
   */
  public void updateRecipeConfiguration() {
    if (recipeProgress != null) {
      var itemStack = getItemStack();
      if (ItemStack.isSameItem(recipeProgress, itemStack)) {
        recipeProgress = itemStack.copy();
      } else {
        recipeProgress = null;
      }
    }
    setRecipeState(0);
    if (recipeProgress != null) {
      setRecipeEditing(true);
      setRecipeChanged(!getInventoryV().isEmpty());
    } else {
      List<ItemStack> inventory = Collections.emptyList();
      if (!getItemStack().isEmpty()) {
        var recipeHolder = this.recipes.get(getItemStack().getItem());
        if (recipeHolder != null) {
          ReversedRecipe currentRecipe = recipeHolder.getCurrentRecipe(false);
          if (currentRecipe != null) {
            inventory = currentRecipe.getOutList();
            setRecipeAvailable(true);
            setRecipeItemInput(currentRecipe.getIn().getCount());
            setRecipeDisabled(currentRecipe.isRecipeDisabled());
            setRecipeCustom(currentRecipe.isCustomSource());
          }
          setRecipeNextAvailable(recipeHolder.getSize(false) > 1);
        }
      }
      Iterator<ItemStack> iterator = inventory.iterator();
      for (int slotId = 0; slotId < getInventoryV().getContainerSize(); slotId++) {
        getInventoryV().setItem(slotId, iterator.hasNext() ? iterator.next().copy() : ItemStack.EMPTY);
      }
    }
  }

  /**
   * V shows direct outputs followed by nested content, cut off at V's size.
   */
  public void updateRecipePreview() {
    var result = RecipeService.getInstance().estimate(new RecipeService.Input(recipes, getItemStack(), getDiskStack(), getBookStack(), getVialStack(), getBondStack()), getPlayerIn());
    Iterator<ItemStack> itemIterator = Stream
        .concat(result.getItems().stream(), result.getContent().stream())
        .iterator();
    for (int slotId = 0; slotId < getInventoryV().getContainerSize(); slotId++) {
      var itemStack = ItemStack.EMPTY;
      if (itemIterator.hasNext()) {
        itemStack = itemIterator.next();
      }
      getInventoryV().setItem(slotId, itemStack.copy());
    }
    setRecipeState(0);
    setRecipeItemInput(result.getItemConsumed());
    setRecipeAvailable(result.isRecipeAvailable());
    setRecipeNextAvailable(result.isRecipeNextAvailable());
    setRecipeUnknown(result.isRecipeUnknown());
    setRecipeSkipped(result.isRecipeSkipped());
    // Example: a bond cost of 250 with a charge of 1.5 is short (1.5 < 2.5), and the shortfall
    // shown is 250 - 150 = 100.
    var xpNotEnough = result.getBondConsumed() > 0 && ItemVial.getItemCharge(getBondStack()) < result.getBondConsumed() / 100f;
    setRecipeRequireXp(xpNotEnough);
    setRecipeProduceXp(result.getXp() > 0);
    setRecipeXpInflation(result.getVialConsumed() > 0 && !getVialStack().isEmpty());
    setRecipeXpDeflation(result.getBondConsumed() > 0 && !getBondStack().isEmpty() || result.getBondConsumed() < 0 && !getBondStack().isEmpty());
    if (xpNotEnough) {
      setRecipeXp((int) ((result.getBondConsumed() - ItemVial.getItemCharge(getBondStack()) * 100f)));
    }
    // When the recipe produces XP, that amount overrides the shortfall value.
    if (result.getXp() > 0) {
      setRecipeXp(result.getXp());
    }
    setRecipeNestedContent(result.getContent().size() > 0);
    updateProgressTimeDelta();
    ModDT.LOGGER.debug("Recipe updated: ii={}, id={}, ib={}, iv={}, ib={}, xp={}, ra={}, rb={}, ru={}, ss={}, rs={}, cd={}", result.getItemConsumed(), result.getDiskConsumed(), result.getBookConsumed(), result.getVialConsumed(), result.getBondConsumed(), result.getXp(), result.isRecipeAvailable(), result.isRecipeNextAvailable(), result.isRecipeUnknown(), getState(), getRecipeState(), progressTimeDelta);
    // Example: a recipe needing 4 items, with 2 before and 3 now, meets both conditions, so a
    // failed attempt gets a fresh 16-tick window and a retry flag.
    if (previousItem != getItemStack().getItem()) {
      progressReset();
    } else {
      if (result.isRecipeAvailable() && previousItemCount < result.getItemConsumed() && previousItemCount < getItemStack().getCount()) {
        if (progressStaleTime > 0 && progressStaleTime < 16) {
          progressStaleTime = 16;
        }
        progressStaleCondition = true;
      }
    }
    previousItem = getItemStack().getItem();
    previousItemCount = getItemStack().getCount();
    // Start is allowed unless nothing would be consumed, a required disk is missing, the recipe is
    // unknown, or XP is short.
    setStartEnabled(true);
    {
      if (result.getItemConsumed() == 0) {
        setStartEnabled(false);
      } else {
        if ((result.getDiskConsumed() > 0 && getDiskStack().isEmpty())
            || result.isRecipeUnknown() || xpNotEnough) {
          setStartEnabled(false);
        }
      }
    }
  }

  /**
   * Only V slot 4 shows the product; the rest of V is cleared. Without a recipe any running
   * process is reset and start is disabled.
   */
  public void updateTransmutationPreview() {
    final ItemStack potion1Stack = getPotion1Stack();
    final ItemStack potion2Stack = getPotion2Stack();
    final ItemStack potion3Stack = getPotion3Stack();
    final ItemStack dustStack = getDustStack();
    final ItemStack copperStack = getGoldStack();
    var result = RecipeService.getInstance().estimate(new RecipeService.Source(getItemStack(), potion1Stack, potion2Stack, potion3Stack, dustStack, copperStack));
    for (int i = 0; i < getInventoryV().getContainerSize(); i++) {
      getInventoryV().setItem(i, ItemStack.EMPTY);
    }
    if (result.isRecipeAvailable()) {
      getInventoryV().setItem(4, result.getItemStack());
    }
    setRecipeState(0);
    updateProgressTimeDelta();
    if (result.isRecipeAvailable()) {
      if (result.getDustConsumed() > 0) {
        setDustUsed(true);
      }
      setStartEnabled(true);
    } else {
      progressReset();
      setStartEnabled(false);
    }
    ModDT.LOGGER.debug("Recipe updated: ii={}, ss={}, rs={}, cd={}", result.getDustConsumed(), getState(), getRecipeState(), progressTimeDelta);
  }

  /**
   * Truncates toward zero with a floor of 1, e.g. a factor of 2.7 gives 2 and 0.5 gives 1.
   */
  private void updateProgressTimeDelta() {
    progressTimeDelta = (int) Math.max(1f, getSpeedFactor());
  }

  /**
   * Item to its recipe holder, in insertion order. It is rebuilt from a player's recipe book and
   * edited by the creative commands.
   */
  private final Map<Item, ReversedRecipeHolder> recipes = new LinkedHashMap<>();
  /**
   * Entity id of the player whose recipe book last filled the map.
   */
  private int recipesPlayerId;
  /**
   * One-shot manual start request, consumed by tick().
   */
  protected boolean intention;
  protected boolean intentionAuto;
  /**
   * Treated like intentionAuto by tick and deconstruct.
   */
  protected boolean intentionPower;
  /**
   * Copy of the item whose recipe is being edited; null when not editing.
   */
  private ItemStack recipeProgress;

  @Nullable
  public ReversedRecipeHolder getRecipeHolder(ItemStack itemStack) {
    return recipes.get(itemStack.getItem());
  }

  /**
   * The map is always rebuilt. A different player also stops the process and automatic modes, so a
   * run never continues under another player's recipes.
   */
  public void updateRecipeFromPlayerRecipeBook(ServerPlayer player) {
    recipes.clear();
    if (recipesPlayerId != player.getId()) {
      progressReset();
      intentionAuto = false;
      intentionPower = false;
    }
    recipesPlayerId = player.getId();
    RecipeService.getInstance().updateRecipeFromPlayerRecipeBook(player, recipes);
  }

  @Nullable
  protected abstract ServerPlayer getPlayerIn();

  protected abstract Optional<ServerPlayer> getPlayer();

  /**
   * Example: disk factor 1 with Efficiency 2 adds 2*2+1, giving 6; a grind bonus of 1 doubles it
   * to 12. Without an ItemDisk the factor is 1.
   */
  protected float getSpeedFactor() {
    var diskStack = getDiskStack();
    if (diskStack.getItem() instanceof ItemDisk itemDisk) {
      var speedFactor = itemDisk.getSpeedFactor(diskStack);
      int boostLevel = Utils.getEnchantmentLevel(diskStack, Enchantments.EFFICIENCY);
      if (boostLevel > 0) {
        speedFactor += boostLevel * boostLevel + 1;
      }
      speedFactor *= (float) Math.pow(2, itemDisk.getGrindBonus(getItemStack()));
      return speedFactor;
    }
    return 1.0F;
  }

  /**
   * 0.1 applies only to a non-empty slot that is not an ItemDisk, since loss is not rolled with an
   * empty disk slot.
   */
  protected float getLoseChance() {
    var diskStack = getDiskStack();
    if (diskStack.getItem() instanceof ItemDisk itemDisk) {
      return itemDisk.getLoseChance(diskStack);
    }
    return 0.1F;
  }

  @Override
  public void commandStarted() {
    var intentionEnabled = isStartEnabled();
    if (intentionEnabled) {
      intention = true;
      ModDT.LOGGER.debug("Intention - start manually");
    }
  }

  @Override
  public void commandCancelled() {
    intention = false;
    intentionAuto = false;
    progressReset();
    ModDT.LOGGER.debug("Intention - stop");
  }

  @Override
  public void commandStartedPermanently() {
    // Automation is enabled by checkEnergyBlaze only while fuel remains or can be refilled; each
    // accepted call flips the mode.
    boolean intentionAutoEnabled = isStartAutomationEnabled();
    if (intentionAutoEnabled) {
      intentionAuto = !intentionAuto;
      ModDT.LOGGER.debug("Intention - turn automatic mode {}", intentionAuto ? "on" : "off");
    }
  }

  @Override
  public void commandBrowse() {
    var player = getPlayerIn();
    if (player == null) {
      return;
    }
    var stack = getItemStack();
    if (!stack.isEmpty()) {
      var recipeHolder = getRecipeHolder(stack);
      if (recipeHolder != null) {
        RecipeService.getInstance().browseRecipe(player, stack, recipeHolder);
        // Browsing may change the holder's current recipe, so the preview is refreshed.
        requestUpdateRecipe();
      }
    }
  }

  @Override
  public void commandCreate() {
    var player = getPlayerIn();
    if (!checkAdminAccess(player)) {
      return;
    }
    // Acts as a toggle: a second call leaves editing without saving.
    if (recipeProgress != null) {
      recipeProgress = null;
      requestUpdateRecipe();
    } else {
      var stack = getItemStack();
      if (!stack.isEmpty()) {
        var recipeHolder = getRecipeHolder(stack);
        if (recipeHolder != null) {
          recipeHolder.getCurrentRecipe(false);
        }
        recipeProgress = stack.copy();
        requestUpdateRecipe();
      }
    }
  }

  @Override
  public void commandCommit() {
    var player = getPlayerIn();
    if (!checkAdminAccess(player)) {
      return;
    }
    // Items are copied from V with damage and repair-cost components removed, then replace the
    // holder's current recipe both in the holder and in RecipeService.
    if (recipeProgress != null) {
      var items = new ArrayList<ItemStack>();
      for (var slotId = 0; slotId < getInventoryV().getContainerSize(); slotId++) {
        var stack = getInventoryV().getItem(slotId);
        if (!stack.isEmpty()) {
          stack = stack.copy();
          stack.remove(DataComponents.DAMAGE);
          stack.remove(DataComponents.REPAIR_COST);
          items.add(stack);
        }
      }
      var recipeHolder = recipes.computeIfAbsent(this.recipeProgress.getItem(), k -> ReversedRecipeHolder.create());
      var recipe = recipeHolder.getCurrentRecipe(false);
      if (recipe != null) {
        RecipeService.getInstance().removeRecipe(recipe);
      }
      recipe = new ReversedRecipe(recipeProgress, items);
      recipeHolder.setCurrentRecipe(recipe);
      RecipeService.getInstance().addRecipe(recipe);
      recipeProgress = null;
      requestUpdateRecipe();
    }
  }

  @Override
  public void commandCancel() {
    var player = getPlayerIn();
    if (!checkAdminAccess(player)) {
      return;
    }
    if (recipeProgress != null) {
      recipeProgress = null;
      requestUpdateRecipe();
    }
  }

  @Override
  public void commandRemove() {
    var player = getPlayerIn();
    if (!checkAdminAccess(player)) {
      return;
    }
    var stack = getItemStack();
    if (!stack.isEmpty()) {
      var recipeHolder = getRecipeHolder(stack);
      if (recipeHolder != null) {
        var recipe = recipeHolder.getCurrentRecipe();
        RecipeService.getInstance().removeRecipe(recipe);
        // The map is rebuilt so the removed recipe no longer appears in this table.
        RecipeService.getInstance().updateRecipeFromRecipeBook(player, recipes);
        requestUpdateRecipe();
      }
    }
  }

  @Override
  public void commandEnable() {
    toggleRecipeVisibility();
  }

  public void toggleRecipeVisibility() {
    var player = getPlayerIn();
    if (!checkAdminAccess(player)) {
      return;
    }
    var stack = getItemStack();
    if (!stack.isEmpty()) {
      var recipeHolder = getRecipeHolder(stack);
      if (recipeHolder != null) {
        var recipe = recipeHolder.getCurrentRecipe();
        RecipeService.getInstance().toggleRecipeVisibility(recipe);
        requestUpdateRecipe();
      }
    }
  }

  /**
   * Requires the instabuild ability; a null player is refused.
   */
  private boolean checkAdminAccess(@Nullable ServerPlayer player) {
    return player != null && player.getAbilities().instabuild;
  }

  public abstract boolean canInteract(Player player);

  /**
   * Holds a single callback; addOnDisarm replaces any previous one.
   */
  @Nullable
  private Consumer<Player> onDisarm;

  public void disarm(Player player) {
    if (onDisarm != null) {
      onDisarm.accept(player);
    }
  }

  public void addOnDisarm(Consumer<Player> onDisarm) {
    this.onDisarm = onDisarm;
  }

  /**
   * Only sections for the mode's slots are read, and missing fuel keys default to 0. Countdown and
   * warmth are not stored, so a loaded table starts idle.
   */
  public void load(ValueInput valueInput) {
    getInventoryI().load(valueInput.childrenListOrEmpty("input"));
    if (mode.hasWSlots()) {
      getInventoryW().load(valueInput.childrenListOrEmpty("working"));
    }
    if (mode.hasOSlots()) {
      getInventoryO().load(valueInput.childrenListOrEmpty("output"));
    }
    if (mode.hasASlots()) {
      getInventoryA().load(valueInput.childrenListOrEmpty("alembic"));
    }
    if (mode.hasFuelBlaze()) {
      fuelLoad = valueInput.getIntOr("fuelLoad", 0);
      fuelRest = valueInput.getIntOr("fuelRest", 0);
    }
  }

  /**
   * Keys of empty inventories are discarded so old contents are not kept. Zero fuel values are
   * omitted and load reads them back as 0.
   */
  public void save(ValueOutput valueOutput) {
    if (getInventoryI().isEmpty()) {
      valueOutput.discard("input");
    } else {
      getInventoryI().save(valueOutput.childrenList("input"));
    }
    if (getInventoryW().isEmpty()) {
      valueOutput.discard("working");
    } else {
      getInventoryW().save(valueOutput.childrenList("working"));
    }
    if (getInventoryO().isEmpty()) {
      valueOutput.discard("output");
    } else {
      getInventoryO().save(valueOutput.childrenList("output"));
    }
    if (getInventoryA().isEmpty()) {
      valueOutput.discard("alembic");
    } else {
      getInventoryA().save(valueOutput.childrenList("alembic"));
    }
    if (getMode().hasFuelBlaze()) {
      if (fuelLoad > 0) {
        valueOutput.putInt("fuelLoad", fuelLoad);
      }
      if (fuelRest > 0) {
        valueOutput.putInt("fuelRest", fuelRest);
      }
    }
  }
}
