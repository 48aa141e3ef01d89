/*
 * Defines the contract for a table-style block that holds five inventories (I, O, W, A, V), a Mode
 * of capability flags and three packed int words of runtime and recipe state. The default methods
 * give names to fixed slot indices and to bit fields inside those words, so callers never handle
 * raw indices or masks. Every field setter reads the current word through its getter, changes one
 * field with Utils.setValue and writes the whole word back. Implementors own the storage of the
 * words and inventories, and supply a ContainerData view through newTrackedData.
 */
package org.valsatec.minecraft.dt.core;

import java.util.function.Consumer;

import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.dt.util.Utils;

public interface Table
{
    class Mode
    {
        /**
         * Mutable: the set methods change this instance in place rather than returning a copy.
         */
        private int mode;

        private Mode(int mode)
        {
            this.mode = mode;
        }

        public int getMode()
        {
            return mode;
        }

        /**
         * Wraps a raw int as it stands, so a value taken from getMode can be rebuilt into an equal
         * set of flags.
         */
        public static Mode of(int mode)
        {
            return new Mode(mode);
        }

        public Mode setWSlots()
        {
            mode = Utils.setValue(mode, 0, true);
            return this;
        }
        public boolean hasWSlots()
        {
            return Utils.getValue(mode, 0);
        }
        public Mode setISlots()
        {
            mode = Utils.setValue(mode, 1, true);
            return this;
        }
        public boolean hasISlots()
        {
            return Utils.getValue(mode, 1);
        }
        public Mode setOSlots()
        {
            mode = Utils.setValue(mode, 2, true);
            return this;
        }
        public boolean hasOSlots()
        {
            return Utils.getValue(mode, 2);
        }
        public Mode setFuelFlame()
        {
            mode = Utils.setValue(mode, 3, true);
            return this;
        }
        public boolean hasFuelFlame()
        {
            return Utils.getValue(mode, 3);
        }
        public Mode setFuelBlaze()
        {
            mode = Utils.setValue(mode, 4, true);
            return this;
        }
        public boolean hasFuelBlaze()
        {
            return Utils.getValue(mode, 4);
        }
        public Mode setASlots()
        {
            mode = Utils.setValue(mode, 5, true);
            return this;
        }
        public boolean hasASlots()
        {
            return Utils.getValue(mode, 5);
        }
        /**
         * True when either fuel flag (bit 3 or bit 4) is set; the slot flags play no part.
         */
        public boolean hasAutomation()
        {
            return this.hasFuelBlaze() || this.hasFuelFlame();
        }
    }

    Utils.Content getInventoryI();
    Utils.Content getInventoryO();
    Utils.Content getInventoryW();
    Utils.Content getInventoryA();
    Utils.Content getInventoryV();
    Mode getMode();

    // I:0 Input
    default ItemStack getItemStack()
    {
        return getInventoryI().getItem(0);
    }
    default void setItemStack(final ItemStack stack)
    {
        getInventoryI().setItem(0, stack);
    }

    // W:0 DISK, W:1 BOOK
    default ItemStack getDiskStack()
    {
        return getInventoryW().getItem(0);
    }
    default void setDiskStack(final ItemStack stack)
    {
        getInventoryW().setItem(0, stack);
    }
    default ItemStack getBookStack()
    {
        return getInventoryW().getItem(1);
    }
    default void setBookStack(final ItemStack stack)
    {
        getInventoryW().setItem(1, stack);
    }

    // W:2 VIAL, W:3 FUEL
    default ItemStack getVialStack()
    {
        return getInventoryW().getItem(2);
    }
    default void setVialStack(final ItemStack stack)
    {
        getInventoryW().setItem(2, stack);
    }
    default ItemStack getFuelStack()
    {
        return getInventoryW().getItem(3);
    }
    default void setFuelStack(final ItemStack stack)
    {
        getInventoryW().setItem(3, stack);
    }

    // W:4 BOND
    default ItemStack getBondStack()
    {
        return getInventoryW().getItem(4);
    }
    default void setBondStack(final ItemStack stack)
    {
        getInventoryW().setItem(4, stack);
    }

    // A:0 FUEL Blaze
    default ItemStack getBlazeStack()
    {
        // A:0 has only a getter in this interface; blaze fuel is not written through a default
        // method.
        return getInventoryA().getItem(0);
    }

    // A:1,2,3 FILTER POTIONS/ARROWS
    default ItemStack getPotion1Stack()
    {
        return getInventoryA().getItem(1);
    }
    default void setPotion1Stack(final ItemStack stack)
    {
        getInventoryA().setItem(1, stack);
    }
    default ItemStack getPotion2Stack()
    {
        return getInventoryA().getItem(2);
    }
    default void setPotion2Stack(final ItemStack stack)
    {
        getInventoryA().setItem(2, stack);
    }
    default ItemStack getPotion3Stack()
    {
        return getInventoryA().getItem(3);
    }
    default void setPotion3Stack(final ItemStack stack)
    {
        getInventoryA().setItem(3, stack);
    }

    // A:4 DUST
    default ItemStack getDustStack()
    {
        return getInventoryA().getItem(4);
    }

    default void setDustStack(final ItemStack stack)
    {
        getInventoryA().setItem(4, stack);
    }

    // A:5 GOLD
    default ItemStack getGoldStack()
    {
        return getInventoryA().getItem(5);
    }
    default void setGoldStack(final ItemStack stack)
    {
        getInventoryA().setItem(5, stack);
    }

    // 0-1 0:STARTED 1:STARTED AUTOMATICALLY
    default boolean isStateStarted()
    {
        return Utils.getValue(getState(), 0 );
    }
    /**
     * This setter and the other void setters for this word discard the boolean from setState;
     * setStartAutomationEnabled and the temperature, burn and fuel setters return it.
     */
    default void setStateStarted(final boolean b)
    {
        setState(Utils.setValue(getState(), 0, b));
    }
    default boolean isStateStartedAutomatically()
    {
        return Utils.getValue(getState(), 1 );
    }
    default void setStateStartedAutomatically(final boolean b)
    {
        setState(Utils.setValue(getState(), 1, b));
    }
    // 2 Start Enabled
    default boolean isStartEnabled()
    {
        return Utils.getValue(getState(), 2 );
    }
    default void setStartEnabled(final boolean b)
    {
        setState(Utils.setValue(getState(), 2, b));
    }

    // 3 Start Automation Enabled
    default boolean isStartAutomationEnabled()
    {
        return Utils.getValue(getState(), 3 );
    }

    /**
     * Unlike the neighbouring flag setters, this one passes setState's result back to the caller.
     */
    default boolean setStartAutomationEnabled(final boolean b)
    {
        return setState(Utils.setValue(getState(), 3, b));
    }
    // 4 Reserved
    default boolean isReserved()
    {
        return Utils.getValue(getState(), 4 );
    }
    default void setReserved(final boolean b)
    {
        setState(Utils.setValue(getState(), 4, b));
    }

    /**
     * 63 is the largest value a 6-bit field can hold, matching the progress field at bits 8 to 13.
     */
    default int getStateProgressMax()
    {
        return 63; // 3F
    }
    // 8-13 Progress Bar
    default int getStateProgress()
    {
        return Utils.getValue(getState(), 8, 6);
    }
    /**
     * Callers should keep v within 0 to getStateProgressMax() so the value fits the 6-bit field
     * and does not reach the temperature bits from 14 up.
     */
    default void setStateProgress(final int v)
    {
        setState(Utils.setValue(getState(), 8, 6, v));
    }

    // 14-19 Temperature
    default int getStateTemperatureMax()
    {
        return 64;
    }
    default int getStateTemperature()
    {
        // A field 6 bits wide starting at bit 14, read from the same word as the start flags and
        // progress.
        return Utils.getValue(getState(), 14, 6);
    }
    default boolean setStateTemperature(final int v)
    {
        return setState(Utils.setValue(getState(), 14, 6, v));
    }

    // 20-25 Burn
    default int getStateBurnMax()
    {
        return 63;
    }
    default int getStateBurn()
    {
        // Bits 20 to 25 of the state word, again 6 bits wide, so stored values stay in 0 to 63.
        return Utils.getValue(getState(), 20, 6);
    }
    default boolean setStateBurn(final int v)
    {
        return setState(Utils.setValue(getState(), 20, 6, v));
    }

    // 26-31 Fuel
    default int getStateFuelMax()
    {
        return 63;
    }
    default int getStateFuel()
    {
        // The fuel field takes the top six bits, including bit 31, the sign bit of a Java int; a
        // fuel value of 32 or more therefore makes the raw state word negative, e.g. 32 sets bit
        // 31 alone.
        return Utils.getValue(getState(), 26, 6);
    }
    default boolean setStateFuel(final int v)
    {
        return setState(Utils.setValue(getState(), 26, 6, v));
    }

    // 0-3  0:AVAILABLE 1:AVAILABLE_NEXT 2:UNKNOWN 3:SKIPPED
    default boolean isRecipeAvailable()
    {
        // Recipe flags live in a word separate from the machine state, so state and recipe setters
        // never overwrite each other.
        return Utils.getValue(getRecipeState(), 0);
    }
    default void setRecipeAvailable(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 0, b));
    }
    default boolean isRecipeNextAvailable()
    {
        return Utils.getValue(getRecipeState(), 1);
    }
    default void setRecipeNextAvailable(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 1, b));
    }
    default boolean isRecipeUnknown()
    {
        return Utils.getValue(getRecipeState(), 2);
    }
    default void setRecipeUnknown(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 2, b));
    }
    default boolean isRecipeSkipped()
    {
        return Utils.getValue(getRecipeState(), 3);
    }
    default void setRecipeSkipped(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 3, b));
    }
    // 4-7 4:REQ XP 5:PROD XP 6:XP INFLATION 7:XP DEFLATION
    default boolean isRecipeRequireXp()
    {
        return Utils.getValue(getRecipeState(), 4);
    }
    default void setRecipeRequireXp(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 4, b));
    }
    default boolean isRecipeProduceXp()
    {
        return Utils.getValue(getRecipeState(), 5);
    }
    default void setRecipeProduceXp(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 5, b));
    }
    default boolean isRecipeXpInflation()
    {
        return Utils.getValue(getRecipeState(), 6);
    }
    default void setRecipeXpInflation(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 6, b));
    }
    default boolean isRecipeXpDeflation()
    {
        return Utils.getValue(getRecipeState(), 7);
    }
    default void setRecipeXpDeflation(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 7, b));
    }
    // 8 Nested Content
    default boolean isRecipeNestedContent()
    {
        return Utils.getValue(getRecipeState(), 8);
    }
    default void setRecipeNestedContent(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 8, b));
    }
    // 9 Recipe Disabled
    default boolean isRecipeDisabled()
    {
        return Utils.getValue(getRecipeState(), 9);
    }
    default void setRecipeDisabled(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 9, b));
    }
    // 10 Recipe Editing
    default boolean isRecipeEditing()
    {
        return Utils.getValue(getRecipeState(), 10);
    }
    default void setRecipeEditing(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 10, b));
    }
    // 11 Recipe Changed
    default boolean isRecipeChanged()
    {
        return Utils.getValue(getRecipeState(), 11);
    }
    default void setRecipeChanged(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 11, b));
    }
    // 12 Recipe Custom
    default boolean isRecipeCustom()
    {
        return Utils.getValue(getRecipeState(), 12);
    }
    default void setRecipeCustom(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 12, b));
    }
    // 26-31 Item Input
    default int getRecipeItemInput()
    {
        // Uses bits 26 to 31 of the recipe word, so the input count is limited to 0 to 63, and bit
        // 31 makes the raw word negative for counts of 32 or more.
        return Utils.getValue(getRecipeState(), 26, 6);
    }
    default void setRecipeItemInput(final int number)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 26, 6, number));
    }

    // 0-29 XP Current
    default int getRecipeXp()
    {
        // A 30-bit field at the bottom of the additional word, so XP ranges from 0 to 1073741823
        // (2^30 - 1); bits 30 and 31 are not used by any accessor here.
        return Utils.getValue(getRecipeAdditionalState(), 0, 30);
    }
    default void setRecipeXp(final int s)
    {
        setRecipeAdditionalState(Utils.setValue(getRecipeAdditionalState(), 0, 30, s));
    }

    // 1 Dust Used (shares the bit with AVAILABLE_NEXT)
    default boolean isDustUsed()
    {
        // Because the bit is shared, setDustUsed(true) also makes isRecipeNextAvailable() return
        // true, and clearing either flag clears the other.
        return Utils.getValue(getRecipeState(), 1);
    }
    default void setDustUsed(final boolean b)
    {
        setRecipeState(Utils.setValue(getRecipeState(), 1, b));
    }

    /**
     * The default accessors rely on each getter returning what the matching setter last stored; if
     * it did not, two field updates in a row would each start from a stale word and the second
     * would undo the first.
     */
    int getState();
    boolean setState(final int state);
    int getRecipeState();
    boolean setRecipeState(final int recipeState);
    int getRecipeAdditionalState();
    boolean setRecipeAdditionalState(final int additionalState);

    /**
     * Builds Minecraft's ContainerData, the indexed int view a menu syncs to the client; the
     * listener receives Integer values through Consumer.accept.
     */
    ContainerData newTrackedData(final Consumer<Integer> listener);
}
