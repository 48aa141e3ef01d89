package org.valsatec.minecraft.dt.tileentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.valsatec.minecraft.dt.util.Utils;

public interface DTContainer {

    /**
     * Get container inventories
     */
    Level getWorld();

    BlockPos getPos();

    Container getInventoryI();

    Container getInventoryO();

    Container getInventoryW();

    Container getInventoryV();

    ContainerData newTrackedData();

    /**
     * Disarm container
     *
     * @param player player responsible for disarming
     */
    void disarm(Player player);

    /**
     * The mode of container which specify the list of available game functions
     */
    Mode getMode();

    /**
     * Mode wraps one int whose positions 0 to 4 are set by the five setter methods and read by the
     * matching has methods, each pair using the same index, so a new capability needs an unused
     * index in both. Instances are mutable: Mode.of(0).setWSlots().setISlots() sets positions 0
     * and 1 on one object and returns that same object.
     */
    class Mode {

        private int mode;

        private Mode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        /**
         * Each call builds a new instance, so changing one Mode never affects another made from
         * the same int.
         */
        public static Mode of(int mode) {
            return new Mode(mode);
        }

        public Mode setWSlots() {
            this.mode = Utils.setValue(this.mode, 0, true);
            return this;
        }

        public boolean hasWSlots() {
            return Utils.getValue(this.mode, 0);
        }

        public Mode setISlots() {
            this.mode = Utils.setValue(this.mode, 1, true);
            return this;
        }

        public boolean hasISlots() {
            return Utils.getValue(this.mode, 1);
        }

        public Mode setOSlots() {
            this.mode = Utils.setValue(this.mode, 2, true);
            return this;
        }

        public boolean hasOSlots() {
            return Utils.getValue(this.mode, 2);
        }

        public Mode setFuelFlame() {
            this.mode = Utils.setValue(this.mode, 3, true);
            return this;
        }

        public boolean hasFuelFlame() {
            return Utils.getValue(this.mode, 3);
        }

        public Mode setFuelBlaze() {
            this.mode = Utils.setValue(this.mode, 4, true);
            return this;
        }

        public boolean hasFuelBlaze() {
            return Utils.getValue(this.mode, 4);
        }

        /**
         * True when either fuel capability, position 3 or 4, is set; automation has no position of
         * its own.
         */
        public boolean hasAutomation() {
            return hasFuelBlaze() || hasFuelFlame();
        }
    }

    /**
     * Access stored items
     */
    default ItemStack getItemStack() {
        return getInventoryI().m_8020_(0);
    }

    default void setItemStack(final ItemStack itemStack) {
        getInventoryI().m_6836_(0, itemStack);
    }

    /**
     * The W inventory holds named slots at fixed indices: disk 0, book 1, vial 2, fuel 3, bond 4.
     * It therefore needs at least five slots, and moving a slot means changing both the getter and
     * the setter of its pair.
     */
    default ItemStack getDiskStack() {
        return getInventoryW().m_8020_(0);
    }

    default void setDiskStack(final ItemStack itemStack) {
        getInventoryW().m_6836_(0, itemStack);
    }

    default ItemStack getBookStack() {
        return getInventoryW().m_8020_(1);
    }

    default void setBookStack(final ItemStack itemStack) {
        getInventoryW().m_6836_(1, itemStack);
    }

    default ItemStack getVialStack() {
        return getInventoryW().m_8020_(2);
    }

    default void setVialStack(final ItemStack itemStack) {
        getInventoryW().m_6836_(2, itemStack);
    }

    default ItemStack getFuelStack() {
        return getInventoryW().m_8020_(3);
    }

    default void setFuelStack(final ItemStack itemStack) {
        getInventoryW().m_6836_(3, itemStack);
    }

    default ItemStack getBondStack() {
        return getInventoryW().m_8020_(4);
    }

    default void setBondStack(final ItemStack itemStack) {
        getInventoryW().m_6836_(4, itemStack);
    }


    /**
     * The state of container representing progress/fuel/temp/etc
     *
     * <pre>
     *  Flags:
     *    0 Flag STARTED      started procedure/autocraft
     *    1 Flag ASTART       started by automation
     *    2 Flag START_FLAG   can be started by user
     *    3 Flag START_AUT    can be started by automation
     *    4 Flag FUEL_FLAME   has fuel for vanilla FURNACE
     *
     *  Values 6 bits each:
     *    8  progress
     *    14 temperature
     *    20 burn
     *    26 fuel
     * </pre>
     */

    int getState();

    /**
     * Only setStartAutomationEnabled and the temperature, burn and fuel setters pass this boolean
     * on; the other default setters drop it. Every default setter calls getState first, so if
     * getState did not reflect the last setState, earlier changes would be lost.
     */
    boolean setState(int state);

    @OnlyIn(Dist.CLIENT)
    default boolean isStateStarted() {
        return Utils.getValue(getState(), 0);
    }

    default void setStateStarted(boolean b) {
        setState(Utils.setValue(getState(), 0, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isStateStartedAutomatically() {
        return Utils.getValue(getState(), 1);
    }

    default void setStateStartedAutomatically(boolean b) {
        setState(Utils.setValue(getState(), 1, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isStartEnabled() {
        return Utils.getValue(getState(), 2);
    }

    default void setStartEnabled(boolean b) {
        setState(Utils.setValue(getState(), 2, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isStartAutomationEnabled() {
        return Utils.getValue(getState(), 3);
    }

    default boolean setStartAutomationEnabled(boolean b) {
        return setState(Utils.setValue(getState(), 3, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isFuelFlame() {
        return Utils.getValue(getState(), 4);
    }

    default void setFuelFlame(boolean b) {
        setState(Utils.setValue(getState(), 4, b));
    }

    // Progress

    default int getStateProgressMax() {
        // 0x3F is 63, the largest number a 6-bit field can hold, matching the width 6 used for
        // progress at offset 8.
        return 0x3F;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateProgress() {
        // Reads the 6-bit field starting at offset 8, so by the layout above progress takes
        // positions 8 to 13 and temperature begins at 14.
        return Utils.getValue(getState(), 8, 6);
    }

    default void setStateProgress(int progress) {
        // Writes progress at the same offset and width; what happens to a value above 63 or below
        // zero is left to Utils.setValue.
        setState(Utils.setValue(getState(), 8, 6, progress));
    }

    // Temperature

    default int getStateTemperatureMax() {
        return 0x40;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateTemperature() {
        // The fields sit back to back: temperature 14 to 19, burn 20 to 25, fuel 26 to 31, so fuel
        // takes the top six positions of the 32-bit int.
        return Utils.getValue(getState(), 14, 6);
    }

    default boolean setStateTemperature(int temperature) {
        return setState(Utils.setValue(getState(), 14, 6, temperature));
    }

    // Burn

    default int getStateBurnMax() {
        return 0x3F;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateBurn() {
        return Utils.getValue(getState(), 20, 6);
    }

    default boolean setStateBurn(int burn) {
        return setState(Utils.setValue(getState(), 20, 6, burn));
    }

    // Fuel

    default int getStateFuelMax() {
        return 0x3F;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateFuel() {
        return Utils.getValue(getState(), 26, 6);
    }

    default boolean setStateFuel(int fuel) {
        return setState(Utils.setValue(getState(), 26, 6, fuel));
    }


    // Feature: Recipe

    int getRecipeState();

    /**
     * The same read-modify-write rule as for setState holds here; flag positions 0 to 12 and the
     * item-input field at 26 share this one word.
     */
    boolean setRecipeState(int recipeState);

    /**
     * State of recipe selector
     * <pre>
     *  Flags:
     *    0 Flag AVAILABLE
     *    1 Flag NEXT_AVAILABLE
     *    2 Flag UNKNOWN
     *    3 Flag REQUIRE_XP
     *    4 Flag PRODUCE_XP
     *    5 Flag XP_INFLATION
     *    6 Flag XP_DEFLATION
     *    7 Flag NESTED_CONTENT
     *    8 Flag DISABLED
     *    9 Flag EPHEMERAL
     *    10 Flag EDITING
     *    11 Flag CHANGED
     *    12 Flag CUSTOM
     *
     *  Selector 6 bits total
     *    26..31 Item input
     * </pre>
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeAvailable() {
        return Utils.getValue(getRecipeState(), 0);
    }
    default void setRecipeAvailable(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 0, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeNextAvailable() {
        return Utils.getValue(getRecipeState(), 1);
    }
    default void setRecipeNextAvailable(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 1, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeUnknown() {
        return Utils.getValue(getRecipeState(), 2);
    }
    default void setRecipeUnknown(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 2, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeRequireXp() {
        return Utils.getValue(getRecipeState(), 3);
    }
    default void setRecipeRequireXp(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 3, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeProduceXp() {
        return Utils.getValue(getRecipeState(), 4);
    }
    default void setRecipeProduceXp(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 4, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeXpInflation() {
        return Utils.getValue(getRecipeState(), 5);
    }
    default void setRecipeXpInflation(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 5, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeXpDeflation() {
        return Utils.getValue(getRecipeState(), 6);
    }
    default void setRecipeXpDeflation(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 6, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeNestedContent() {
        return Utils.getValue(getRecipeState(), 7);
    }
    default void setRecipeNestedContent(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 7, b));
    }

    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeDisabled() {
        return Utils.getValue(getRecipeState(), 8);
    }
    default void setRecipeDisabled(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 8, b));
    }
    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeEphemeral() {
        return Utils.getValue(getRecipeState(), 9);
    }
    default void setRecipeEphemeral(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 9, b));
    }

    /**
     * Unlike the flags before it, editing, changed and custom have no client-only mark, so server
     * code can read them too.
     */
    default boolean isRecipeEditing() {
        return Utils.getValue(getRecipeState(), 10);
    }
    default void setRecipeEditing(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 10, b));
    }

    default boolean isRecipeChanged() {
        return Utils.getValue(getRecipeState(), 11);
    }
    default void setRecipeChanged(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 11, b));
    }

    default boolean isRecipeCustom() {
        return Utils.getValue(getRecipeState(), 12);
    }
    default void setRecipeCustom(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 12, b));
    }

    /**
     * The item-input selector uses offset 26 with width 6, giving values 0 to 63 and leaving
     * positions 13 to 25 unused by this interface's accessors.
     */
    @OnlyIn(Dist.CLIENT)
    default int getRecipeItemInput() {
        return Utils.getValue(getRecipeState(), 26, 6);
    }

    default void setRecipeItemInput(int number) {
        setRecipeState(Utils.setValue(getRecipeState(), 26, 6, number));
    }

    /**
     * Hex form of hashCode; for example, a hash of 255 gives "ff". Containers with equal hashCode
     * values get the same id.
     */
    default String getId() {
        return Integer.toHexString(hashCode());
    }

    void requestUpdateRecipe();

    boolean canInteract(Player player);
}
