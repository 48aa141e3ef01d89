/*
 * Declares the status and inventory view that a recycler exposes to its menu and screen. Default
 * methods map named items to fixed inventory slots, and they map flags and small counters onto two
 * packed ints, getState and getRecipeState, which implementers store through setState and
 * setRecipeState. Every packed getter is client-only, while the setters exist on both sides, so
 * the server writes these fields and the client reads them. Each setter reads the current int,
 * changes one field through Utils and writes the whole int back, which keeps the other fields
 * intact.
 */
package org.valsatec.minecraft.recycler.tileentity;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIntArray;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.items.ItemStackHandler;

import org.valsatec.minecraft.recycler.util.Utils;

public interface RecyclerContainer {
    /**
     * Uses the hex form of hashCode(), so two containers share an id whenever their hashCode
     * values are equal.
     */
    default String getId() {
        return Integer.toHexString(hashCode());
    }

    World getWorld();

    BlockPos getPos();

    ItemStackHandler getInventoryInput();

    ItemStackHandler getInventoryOutput();

    ItemStackHandler getInventoryWorking();

    ItemStackHandler getInventoryVisual();

    /**
     * The input item is slot 0 of getInventoryInput, the only input slot used here.
     */
    default ItemStack getItemStack() {
        return getInventoryInput().getStackInSlot(0);
    }

    default void setItemStack(ItemStack stack) {
        getInventoryInput().setStackInSlot(0, stack);
    }

    /**
     * The working inventory holds disk at slot 0, book at 1, vial at 2, fuel at 3 and bond at 4;
     * implementers must give it at least five slots.
     */
    default ItemStack getDiskStack() {
        return getInventoryWorking().getStackInSlot(0);
    }

    default void setDiskStack(ItemStack stack) {
        getInventoryWorking().setStackInSlot(0, stack);
    }

    default ItemStack getBookStack() {
        return getInventoryWorking().getStackInSlot(1);
    }

    default void setBookStack(ItemStack stack) {
        getInventoryWorking().setStackInSlot(1, stack);
    }

    default ItemStack getVialStack() {
        return getInventoryWorking().getStackInSlot(2);
    }

    default void setVialStack(ItemStack stack) {
        getInventoryWorking().setStackInSlot(2, stack);
    }

    default ItemStack getFuelStack() {
        return getInventoryWorking().getStackInSlot(3);
    }

    default void setFuelStack(ItemStack stack) {
        getInventoryWorking().setStackInSlot(3, stack);
    }

    default ItemStack getBondStack() {
        return getInventoryWorking().getStackInSlot(4);
    }

    default void setBondStack(ItemStack stack) {
        getInventoryWorking().setStackInSlot(4, stack);
    }

    /**
     * Returns if the recycling operation has already started.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isStateStarted() {
        // The state int holds flags at positions 0 to 4 (started, started automatically, start
        // enabled, start automation, fuel flame), followed by four 6-wide fields starting at 8,
        // 14, 20 and 26.
        return Utils.getValue(getState(), 0);
    }

    /**
     * Read-modify-write: getState is re-read at call time, so only position 0 changes, and the
     * boolean result of setState is discarded.
     */
    default void setStateStarted(boolean b) {
        setState(Utils.setValue(getState(), 0, b));
    }

    /**
     * Returns if the recycling operation has been started automatically. See {@link #isStartAutomationEnabled()}
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isStateStartedAutomatically() {
        return Utils.getValue(getState(), 1);
    }

    default void setStateStartedAutomatically(boolean b) {
        setState(Utils.setValue(getState(), 1, b));
    }

    /**
     * Under OnlyIn(Dist.CLIENT) this getter is absent on a dedicated server, so server-side code
     * must decode getState itself if it needs the flag.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isStartEnabled() {
        return Utils.getValue(getState(), 2);
    }

    default void setStartEnabled(boolean b) {
        setState(Utils.setValue(getState(), 2, b));
    }

    /**
     * Returns if the recipe allows automatic start of its recycling process when all pre-requisites are ready. See {@link
     * #isStateStartedAutomatically()}
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isStartAutomationEnabled() {
        return Utils.getValue(getState(), 3);
    }

    default boolean setStartAutomationEnabled(boolean b) {
        // Unlike most flag setters, this one passes on the boolean that setState returns.
        return setState(Utils.setValue(getState(), 3, b));
    }

    /**
     * Returns if the Fuel Flame animation should be displayed.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isFuelFlame() {
        return Utils.getValue(getState(), 4);
    }

    default void setFuelFlame(boolean b) {
        setState(Utils.setValue(getState(), 4, b));
    }

    /**
     * 63 is the largest value a 6-wide field can hold (2^6 - 1), which matches the width passed to
     * Utils for progress, burn and fuel.
     */
    default int getStateProgressMax() {
        return 63;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateProgress() {
        // Progress is the 6-wide field at position 8; positions 5 to 7 are not used by this
        // interface.
        return Utils.getValue(getState(), 8, 6);
    }

    default void setStateProgress(int v) {
        setState(Utils.setValue(getState(), 8, 6, v));
    }

    default int getStateTemperatureMax() {
        return 64;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateTemperature() {
        // Temperature is the 6-wide field at position 14, between progress and burn.
        return Utils.getValue(getState(), 14, 6);
    }

    default boolean setStateTemperature(int v) {
        return setState(Utils.setValue(getState(), 14, 6, v));
    }

    default int getStateBurnMax() {
        return 63;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateBurn() {
        // Burn is the 6-wide field at position 20.
        return Utils.getValue(getState(), 20, 6);
    }

    default boolean setStateBurn(int v) {
        return setState(Utils.setValue(getState(), 20, 6, v));
    }

    default int getStateFuelMax() {
        return 63;
    }

    @OnlyIn(Dist.CLIENT)
    default int getStateFuel() {
        // Fuel is the 6-wide field at position 26, so 26 + 6 = 32 and the last field ends exactly
        // at the top of the int.
        return Utils.getValue(getState(), 26, 6);
    }

    default boolean setStateFuel(int v) {
        return setState(Utils.setValue(getState(), 26, 6, v));
    }

    /**
     * Returns if the current inputs do match with a recipe defined by game's recipe-manager.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeAvailable() {
        // The recipe state is a second int with the same layout: flags at positions 0 to 7
        // (available, ambiguous, disabled, require xp, produce xp, inflation, deflation, nested
        // content) and counts at 8, 14, 20 and 26.
        return Utils.getValue(getRecipeState(), 0);
    }

    default void setRecipeAvailable(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 0, b));
    }

    /**
     * Returns if the current inputs match with more than one recipe defined by game's recipe-manager.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeAmbiguous() {
        return Utils.getValue(getRecipeState(), 1);
    }

    default void setRecipeAmbiguous(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 1, b));
    }

    /**
     * Disable recycling starts. See {@link #isStartEnabled()}.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeDisabled() {
        return Utils.getValue(getRecipeState(), 2);
    }

    default void setRecipeDisabled(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 2, b));
    }

    /**
     * Returns if this recipe requires experience points.
     */
    @OnlyIn(Dist.CLIENT)
    default boolean isRecipeRequireXp() {
        return Utils.getValue(getRecipeState(), 3);
    }

    default void setRecipeRequireXp(boolean b) {
        setRecipeState(Utils.setValue(getRecipeState(), 3, b));
    }

    /**
     * Returns if this recipe produces experience points.
     */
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
    default int getRecipeItemInput() {
        // Item, disk, book and vial counts each take six positions, at 8, 14, 20 and 26 in that
        // order.
        return Utils.getValue(getRecipeState(), 8, 6);
    }

    default void setRecipeItemInput(int number) {
        setRecipeState(Utils.setValue(getRecipeState(), 8, 6, number));
    }

    @OnlyIn(Dist.CLIENT)
    default int getRecipeDiskInput() {
        return Utils.getValue(getRecipeState(), 14, 6);
    }

    default void setRecipeDiskInput(int number) {
        setRecipeState(Utils.setValue(getRecipeState(), 14, 6, number));
    }

    /**
     * Returns how many books the recipe requires.
     */
    @OnlyIn(Dist.CLIENT)
    default int getRecipeBookInput() {
        return Utils.getValue(getRecipeState(), 20, 6);
    }

    default void setRecipeBookInput(int number) {
        setRecipeState(Utils.setValue(getRecipeState(), 20, 6, number));
    }

    @OnlyIn(Dist.CLIENT)
    default int getRecipeVialInput() {
        return Utils.getValue(getRecipeState(), 26, 6);
    }

    default void setRecipeVialInput(int number) {
        setRecipeState(Utils.setValue(getRecipeState(), 26, 6, number));
    }

    /**
     * The raw packed int that all the state getters and setters above decode from and rebuild.
     */
    int getState();

    /**
     * Backs every state setter; only setStartAutomationEnabled, setStateTemperature, setStateBurn
     * and setStateFuel pass its result back to their caller.
     */
    boolean setState(int state);

    int getRecipeState();

    boolean setRecipeState(int state);

    void requestUpdateRecyclingRecipe();

    void disarm(ServerPlayerEntity playerEntity);

    boolean canInteract(PlayerEntity playerEntity);

    IIntArray newTrackedData();
}
