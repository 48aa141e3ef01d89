/*
 * Describes a crafting table as five slot groups plus three int words, with default accessors
 * built on top of them. Each named stack getter or setter maps to one fixed slot of one group: the
 * item stack is slot 0 of I, disk, book, vial, fuel and bond are slots 0 to 4 of W, and blaze,
 * potions, dust and copper are slots 0 to 5 of A. Flags and small counters are read and written
 * through Utils.getValue/setValue against getState, getRecipeState or getRecipeAdditionalState.
 * Each write reads the word, changes one field and stores it back, so an implementation only has
 * to keep the three ints. Mode tells which groups exist and which fuel kinds are accepted.
 */
package org.valsatec.minecraft.dt.tileentity;

import static org.valsatec.minecraft.dt.util.Utils.getValue;
import static org.valsatec.minecraft.dt.util.Utils.setValue;

import java.util.function.Consumer;

import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.dt.util.Utils;

public interface Table {

    /**
     * Wraps one int of capability flags: position 0 for W slots, 1 for I, 2 for O, 3 for flame
     * fuel, 4 for blaze fuel and 5 for A slots. Instances are mutable, and each setter changes
     * this object and returns it for chaining, so Mode.of(0).setASlots().setFuelBlaze() sets
     * positions 5 and 4 on one instance.
     */
    class Mode {

        private int mode;

        private Mode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return this.mode;
        }

        /**
         * Wraps any int as given, so a stored mode value can be restored directly; no range check
         * is done.
         */
        public static Mode of(int mode) {
            return new Mode(mode);
        }

        /**
         * Every Mode setter passes true, so flags can only be turned on; there is no way to clear
         * one.
         */
        public Mode setWSlots() {
            this.mode = setValue(this.mode, 0, true);
            return this;
        }

        public boolean hasWSlots() {
            return getValue(this.mode, 0);
        }

        public Mode setISlots() {
            this.mode = setValue(this.mode, 1, true);
            return this;
        }

        public boolean hasISlots() {
            return getValue(this.mode, 1);
        }

        public Mode setOSlots() {
            this.mode = setValue(this.mode, 2, true);
            return this;
        }

        public boolean hasOSlots() {
            return getValue(this.mode, 2);
        }

        public Mode setFuelFlame() {
            this.mode = setValue(this.mode, 3, true);
            return this;
        }

        public boolean hasFuelFlame() {
            return getValue(this.mode, 3);
        }

        public Mode setFuelBlaze() {
            this.mode = setValue(this.mode, 4, true);
            return this;
        }

        public boolean hasFuelBlaze() {
            return getValue(this.mode, 4);
        }

        public Mode setASlots() {
            this.mode = setValue(this.mode, 5, true);
            return this;
        }

        public boolean hasASlots() {
            return getValue(this.mode, 5);
        }

        /**
         * True when either fuel kind is enabled; the A slot flag plays no part in this test.
         */
        public boolean hasAutomation() {
            return hasFuelBlaze() || hasFuelFlame();
        }
    }

    /**
     * The default accessors below index fixed positions in these groups, so they rely on the group
     * actually having that slot.
     */
    Utils.Content getInventoryI();

    Utils.Content getInventoryO();

    Utils.Content getInventoryW();

    Utils.Content getInventoryA();

    Utils.Content getInventoryV();

    Mode getMode();

    default ItemStack getItemStack() {
        return getInventoryI().getItem(0);
    }

    default void setItemStack(ItemStack stack) {
        getInventoryI().setItem(0, stack);
    }

    /**
     * W slots 0 to 4 hold disk, book, vial, fuel and bond in that order, matching the placement
     * rules in TableBase.
     */
    default ItemStack getDiskStack() {
        return getInventoryW().getItem(0);
    }

    default void setDiskStack(ItemStack stack) {
        getInventoryW().setItem(0, stack);
    }

    default ItemStack getBookStack() {
        return getInventoryW().getItem(1);
    }

    default void setBookStack(ItemStack stack) {
        getInventoryW().setItem(1, stack);
    }

    default ItemStack getVialStack() {
        return getInventoryW().getItem(2);
    }

    default void setVialStack(ItemStack stack) {
        getInventoryW().setItem(2, stack);
    }

    default ItemStack getFuelStack() {
        return getInventoryW().getItem(3);
    }

    default void setFuelStack(ItemStack stack) {
        getInventoryW().setItem(3, stack);
    }

    default ItemStack getBondStack() {
        return getInventoryW().getItem(4);
    }

    default void setBondStack(ItemStack stack) {
        getInventoryW().setItem(4, stack);
    }

    /**
     * A slot 0 holds blaze and has only a getter here; slots 1 to 5 hold three potions, dust and
     * copper.
     */
    default ItemStack getBlazeStack() {
        return getInventoryA().getItem(0);
    }

    default ItemStack getPotion1Stack() {
        return getInventoryA().getItem(1);
    }

    default void setPotion1Stack(ItemStack stack) {
        getInventoryA().setItem(1, stack);
    }

    default ItemStack getPotion2Stack() {
        return getInventoryA().getItem(2);
    }

    default void setPotion2Stack(ItemStack stack) {
        getInventoryA().setItem(2, stack);
    }

    default ItemStack getPotion3Stack() {
        return getInventoryA().getItem(3);
    }

    default void setPotion3Stack(ItemStack stack) {
        getInventoryA().setItem(3, stack);
    }

    default ItemStack getDustStack() {
        return getInventoryA().getItem(4);
    }

    default void setDustStack(ItemStack stack) {
        getInventoryA().setItem(4, stack);
    }

    default ItemStack getCopperStack() {
        return getInventoryA().getItem(5);
    }

    default void setCopperStack(ItemStack stack) {
        getInventoryA().setItem(5, stack);
    }

    /**
     * The three raw words behind every flag and counter accessor; in TableBase the setters return
     * true only when the stored value changed.
     */
    int getState();

    boolean setState(int state);

    int getRecipeState();

    boolean setRecipeState(int recipeState);

    int getRecipeAdditionalState();

    boolean setRecipeAdditionalState(int recipeAdditionalState);

    // working status and requests
    default boolean isStateStarted() {
        // State positions 0 to 4 are single flags, and from position 8 upward lie four 6-position
        // counters: progress at 8, temperature at 14, burn at 20 and fuel at 26, the last one
        // ending at position 31 of the int.
        return getValue(getState(), 0);
    }

    default void setStateStarted(boolean b) {
        // Each flag setter reads the current word, changes one position and writes the whole word
        // back, so the other flags and counters are kept; this setter drops setState's change
        // result, while some below return it.
        setState(setValue(getState(), 0, b));
    }

    default boolean isStateStartedAutomatically() {
        return getValue(getState(), 1);
    }

    default void setStateStartedAutomatically(boolean b) {
        setState(setValue(getState(), 1, b));
    }

    default boolean isStartEnabled() {
        return getValue(getState(), 2);
    }

    default void setStartEnabled(boolean b) {
        setState(setValue(getState(), 2, b));
    }

    default boolean isStartAutomationEnabled() {
        return getValue(getState(), 3);
    }

    default boolean setStartAutomationEnabled(boolean b) {
        // Unlike most flag setters, this one passes on setState's report of whether the word
        // changed.
        return setState(setValue(getState(), 3, b));
    }

    default boolean isReserved() {
        return getValue(getState(), 4);
    }

    default void setReserved(boolean b) {
        setState(setValue(getState(), 4, b));
    }

    default int getStateProgressMax() {
        // 63 is the largest value a 6-position field can hold, matching the width used for
        // progress.
        return 63;
    }

    default int getStateProgress() {
        return getValue(getState(), 8, 6);
    }

    default void setStateProgress(int v) {
        // Keep v within 0 to getStateProgressMax(), since the field is only 6 positions wide and
        // its neighbours start at 14.
        setState(setValue(getState(), 8, 6, v));
    }

    default int getStateTemperatureMax() {
        return 64;
    }

    default int getStateTemperature() {
        return getValue(getState(), 14, 6);
    }

    default boolean setStateTemperature(int v) {
        return setState(setValue(getState(), 14, 6, v));
    }

    default int getStateBurnMax() {
        return 63;
    }

    default int getStateBurn() {
        return getValue(getState(), 20, 6);
    }

    default boolean setStateBurn(int v) {
        return setState(setValue(getState(), 20, 6, v));
    }

    default int getStateFuelMax() {
        return 63;
    }

    default int getStateFuel() {
        // Fuel takes positions 26 to 31, the last field of the state word.
        return getValue(getState(), 26, 6);
    }

    default boolean setStateFuel(int v) {
        return setState(setValue(getState(), 26, 6, v));
    }

    // recipe definition states
    default boolean isRecipeAvailable() {
        // Recipe flags take positions 0 to 12 of the recipe state, and the item input count sits
        // in positions 26 to 31.
        return getValue(getRecipeState(), 0);
    }

    default void setRecipeAvailable(boolean b) {
        setRecipeState(setValue(getRecipeState(), 0, b));
    }

    default boolean isRecipeNextAvailable() {
        return getValue(getRecipeState(), 1);
    }

    default void setRecipeNextAvailable(boolean b) {
        setRecipeState(setValue(getRecipeState(), 1, b));
    }

    default boolean isRecipeUnknown() {
        return getValue(getRecipeState(), 2);
    }

    default void setRecipeUnknown(boolean b) {
        setRecipeState(setValue(getRecipeState(), 2, b));
    }

    default boolean isRecipeSkipped() {
        return getValue(getRecipeState(), 3);
    }

    default void setRecipeSkipped(boolean b) {
        setRecipeState(setValue(getRecipeState(), 3, b));
    }

    default boolean isRecipeRequireXp() {
        return getValue(getRecipeState(), 4);
    }

    default void setRecipeRequireXp(boolean b) {
        setRecipeState(setValue(getRecipeState(), 4, b));
    }

    default boolean isRecipeProduceXp() {
        return getValue(getRecipeState(), 5);
    }

    default void setRecipeProduceXp(boolean b) {
        setRecipeState(setValue(getRecipeState(), 5, b));
    }

    default boolean isRecipeXpInflation() {
        return getValue(getRecipeState(), 6);
    }

    default void setRecipeXpInflation(boolean b) {
        setRecipeState(setValue(getRecipeState(), 6, b));
    }

    default boolean isRecipeXpDeflation() {
        return getValue(getRecipeState(), 7);
    }

    default void setRecipeXpDeflation(boolean b) {
        setRecipeState(setValue(getRecipeState(), 7, b));
    }

    default boolean isRecipeNestedContent() {
        return getValue(getRecipeState(), 8);
    }

    default void setRecipeNestedContent(boolean b) {
        setRecipeState(setValue(getRecipeState(), 8, b));
    }

    default boolean isRecipeDisabled() {
        return getValue(getRecipeState(), 9);
    }

    default void setRecipeDisabled(boolean b) {
        setRecipeState(setValue(getRecipeState(), 9, b));
    }

    default boolean isRecipeEditing() {
        return getValue(getRecipeState(), 10);
    }

    default void setRecipeEditing(boolean b) {
        setRecipeState(setValue(getRecipeState(), 10, b));
    }

    default boolean isRecipeChanged() {
        return getValue(getRecipeState(), 11);
    }

    default void setRecipeChanged(boolean b) {
        setRecipeState(setValue(getRecipeState(), 11, b));
    }

    default boolean isRecipeCustom() {
        return getValue(getRecipeState(), 12);
    }

    default void setRecipeCustom(boolean b) {
        setRecipeState(setValue(getRecipeState(), 12, b));
    }

    default int getRecipeItemInput() {
        // Six positions give an input count from 0 to 63.
        return getValue(getRecipeState(), 26, 6);
    }

    default void setRecipeItemInput(int number) {
        setRecipeState(setValue(getRecipeState(), 26, 6, number));
    }

    // recipe parameters
    default int getRecipeXp() {
        // XP uses positions 0 to 29 of the additional state, the only field these accessors store
        // in that word.
        return getValue(getRecipeAdditionalState(), 0, 30);
    }

    default void setRecipeXp(int s) {
        setRecipeAdditionalState(setValue(getRecipeAdditionalState(), 0, 30, s));
    }

    default boolean isDustUsed() {
        return getValue(getRecipeState(), 1);
    }

    default void setDustUsed(boolean b) {
        setRecipeState(setValue(getRecipeState(), 1, b));
    }

    /**
     * TableBase returns a six-entry view of the three words and calls changeListener with an entry
     * index whenever a write changes a word.
     */
    ContainerData newTrackedData(Consumer<Integer> changeListener);
}
