/*
 * Gives each server player a separate recycler state at this block, kept in a weak, synchronized
 * map and stored in the player's persistent data under "recycler:ender_inventory". getContainer
 * creates a player's container on first use, restores it from that data and refreshes its recipe.
 * Each tick saves every engaged container at most once per second and then ticks them all. disarm
 * saves and drops one player's entry, while destroy sets shutdown, which stops ticking and makes
 * canInteract refuse, then saves everything and clears the map.
 */
package org.valsatec.minecraft.recycler.tileentity;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.apache.logging.log4j.util.Supplier;
import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.registry.ModSounds;
import org.valsatec.minecraft.recycler.registry.ModTileEntityTypes;
import org.valsatec.minecraft.recycler.util.Helper;
import org.valsatec.minecraft.recycler.util.LangKey;

public class TileEntityRecyclerEnd extends TileEntityBase implements RecyclerControllerProvider {

    /**
     * Weak keys let an entry go once its player is no longer referenced elsewhere; the
     * synchronized wrapper makes computeIfAbsent, remove and forEach run under one lock.
     */
    private Map<ServerPlayerEntity, RecyclerContainerEnd> playerData = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Single shared container, with a null player, returned on the branch where field_72995_K is
     * set.
     */
    private RecyclerContainer remoteContainer;
    /**
     * Set only by destroy and never reset here, so a destroyed instance stays inert.
     */
    private boolean shutdown;
    /**
     * Time of the last periodic save, used to throttle saveAllIfNeeded.
     */
    private long saveTimestamp;

    /**
     * Returns null while there is no world.
     */
    public RecyclerContainer getContainer(PlayerEntity player) {
        if (this.field_145850_b == null) {
            return null;
        } else if (this.field_145850_b.field_72995_K) {
            if (this.remoteContainer == null) {
                this.remoteContainer = this.createRecyclerContainer(null);
            }
            return this.remoteContainer;
        } else {
            // On this branch the player must be a ServerPlayerEntity or the cast fails; the
            // inventory is loaded before the recipe update so the recipe reflects the restored
            // items.
            return this.playerData.computeIfAbsent((ServerPlayerEntity) player, serverPlayer -> {
                RecyclerContainerEnd pd = this.createRecyclerContainer(serverPlayer);
                ModRecycler.LOGGER.debug("Instance {} engaged by {}", new Supplier[]{this::getId, serverPlayer::func_145782_y});
                this.load(pd, serverPlayer);
                pd.updateRecyclingRecipeFromPlayerRecipeBook(player);
                pd.requestUpdateRecyclingRecipe();
                return pd;
            });
        }
    }

    /**
     * Returns null when the player has not engaged this block through getContainer.
     */
    public RecyclerController getController(ServerPlayerEntity player) {
        return this.playerData.get(player);
    }

    public void destroy() {
        this.shutdown = true;
        ModRecycler.LOGGER.debug("Instance {} destroyed", new Supplier[]{this::getId});
        this.saveAll();
        this.playerData.clear();
    }

    /**
     * Leaves the container untouched when no saved compound exists, including the fuel fields.
     */
    public void load(RecyclerContainerEnd recycler, ServerPlayerEntity player) {
        CompoundNBT inventoryNBT = player.getPersistentData().func_74775_l("recycler:ender_inventory");
        if (!inventoryNBT.isEmpty()) {
            ImmutableMap.of("input", recycler.getInventoryInput(), "output", recycler.getInventoryOutput(), "working", recycler.getInventoryWorking()).forEach((key, handler) -> {
                ItemStackHandler itemStackHandler = new ItemStackHandler();
                itemStackHandler.deserializeNBT(inventoryNBT.func_74775_l(key));
                // Saved slots that fit are copied one to one; extra saved slots are merged into
                // the current handler and anything left over is dropped at the block's centre, so
                // 12 saved slots into 9 set slots 0 to 8 and merge 9 to 11.
                for (int i = 0; i < itemStackHandler.getSlots(); i++) {
                    if (i < handler.getSlots()) {
                        handler.setStackInSlot(i, itemStackHandler.getStackInSlot(i));
                    } else {
                        ItemStack itemStack = ItemHandlerHelper.insertItemStacked(handler, itemStackHandler.getStackInSlot(i), false);
                        if (!itemStack.func_190926_b()) {
                            InventoryHelper.func_180173_a(this.func_145831_w(), (double) this.func_174877_v().func_177958_n() + 0.5d, (double) this.func_174877_v().func_177956_o() + 0.5d, (double) this.func_174877_v().func_177952_p() + 0.5d, itemStack);
                        }
                    }
                }
            });
            recycler.fuelLoad = inventoryNBT.func_74762_e("fuelLoad");
            recycler.fuelRest = inventoryNBT.func_74762_e("fuelRest");
        }
    }

    /**
     * Writing the compound back under its key keeps the stored entry holding the new data whether
     * or not the read returned the stored instance.
     */
    public void save(RecyclerContainerEnd recycler, ServerPlayerEntity player) {
        CompoundNBT enderInventory = player.getPersistentData().func_74775_l("recycler:ender_inventory");
        enderInventory.func_218657_a("input", recycler.getInventoryInput().serializeNBT());
        enderInventory.func_218657_a("output", recycler.getInventoryOutput().serializeNBT());
        enderInventory.func_218657_a("working", recycler.getInventoryWorking().serializeNBT());
        enderInventory.func_74768_a("fuelLoad", recycler.fuelLoad);
        enderInventory.func_74768_a("fuelRest", recycler.fuelRest);
        player.getPersistentData().func_218657_a("recycler:ender_inventory", enderInventory);
        ModRecycler.LOGGER.debug("Player data saved");
    }

    private RecyclerContainerEnd createRecyclerContainer(ServerPlayerEntity player) {
        return new RecyclerContainerEnd(player);
    }

    /**
     * Per-player recycler whose fuelLoad and fuelRest are read and written directly by the outer
     * load and save.
     */
    private class RecyclerContainerEnd extends RecyclerContainerBase {

        private final ServerPlayerEntity player;
        private int fuelLoad;
        private int fuelRest;
        private long playRecycleSoundUpdated;

        private RecyclerContainerEnd(ServerPlayerEntity player) {
            super(false);
            this.player = player;
        }

        @Override
        public void disarm(ServerPlayerEntity serverPlayer) {
            // Saves through the clean callback, then removes the entry so the next getContainer
            // reloads from the saved data.
            this.clean(() -> TileEntityRecyclerEnd.this.save(this, serverPlayer));
            TileEntityRecyclerEnd.this.playerData.remove(serverPlayer);
            ModRecycler.LOGGER.debug("Instance {} disarmed by {}", new Supplier[]{TileEntityRecyclerEnd.this::getId, serverPlayer::func_145782_y});
        }

        @Override
        public boolean canInteract(PlayerEntity player) {
            if (TileEntityRecyclerEnd.this.shutdown) {
                return false;
            }
            // Refuses and messages the player when the measure from getPos to the player's
            // position exceeds 64.
            if (this.getPos().func_218138_a(player.func_213303_ch(), true) > 64D) {
                LangKey.MESSAGE_TOO_FAR.sendMessage(player);
                return false;
            }
            return true;
        }

        @Override
        protected void spawnXp(int xp) {
            // Integer division: 250 xp grants 2, and anything under 100 grants none.
            this.getPlayer().func_195068_e(xp / 100);
        }

        @Override
        protected void spawnEntity(EntityType<?> entityType) {
            // entities are never spawned by this recycler
        }

        @Override
        public World getWorld() {
            return TileEntityRecyclerEnd.this.field_145850_b;
        }

        @Override
        public BlockPos getPos() {
            return TileEntityRecyclerEnd.this.field_174879_c;
        }

        @Override
        protected ServerPlayerEntity getPlayer() {
            return this.player;
        }

        @Override
        protected float getEnergySpeedFactor() {
            // Runs thirty times faster while fuel remains than without it.
            if (this.fuelRest > 0) {
                return 7.5F;
            }
            return 0.25F;
        }

        @Override
        protected void checkEnergy() {
            boolean hasMoreFuel = false;
            // Fuel drains by one per check only while recycleTimeTotal is non-zero.
            if (this.fuelRest > 0) {
                if (this.recycleTimeTotal != 0) {
                    this.fuelRest--;
                }
            } else {
                // With no fuel left and none usable in the fuel slot, automatic mode is switched
                // off.
                hasMoreFuel = this.getFuelCapacity(this.getFuelStack()) != 0;
                if (!hasMoreFuel) {
                    this.intentionAuto = false;
                    this.setStateStartedAutomatically(false);
                }
            }
            this.setStartAutomationEnabled(this.fuelRest > 0 || hasMoreFuel);
            if (this.fuelLoad > 0) {
                // Gauge is proportional to remaining fuel: with a maximum of 100, 600 left of 1200
                // gives 50; fuelLoad of 0 avoids division by zero.
                this.setStateFuel(this.getStateFuelMax() * this.fuelRest / this.fuelLoad);
            } else {
                this.setStateFuel(0);
            }
        }

        @Override
        protected void supplyFuelSlot() {
            // Refills only once fuel is exhausted, and fuelLoad records the full amount as the
            // gauge's base; a capacity of 0 leaves both at 0.
            if (this.fuelRest == 0) {
                ItemStack fuelStack = this.getFuelStack();
                this.fuelRest = this.getFuelCapacity(fuelStack);
                this.fuelLoad = this.fuelRest;
                if (this.fuelRest > 0) {
                    ItemStack fuelContainer = null;
                    if (!fuelStack.func_190926_b()) {
                        // The container item is read before shrinking, since the stack may become
                        // empty.
                        if (fuelStack.hasContainerItem()) {
                            fuelContainer = fuelStack.getContainerItem();
                        }
                        fuelStack.func_190918_g(1);
                    }
                    if (fuelContainer != null && !fuelContainer.func_190926_b()) {
                        // The leftover container goes to the output if it fits, otherwise it is
                        // put into the fuel slot.
                        if (Helper.canInsertInInventory(this.getInventoryOutput(), Collections.singletonList(fuelContainer))) {
                            ItemHandlerHelper.insertItemStacked(this.getInventoryOutput(), fuelContainer, false);
                        } else {
                            this.setFuelStack(fuelContainer);
                        }
                    }
                }
            }
        }

        private int getFuelCapacity(ItemStack stack) {
            // Only this one item type counts, at 1200 units per item; every other stack, empty
            // included, yields 0.
            if (stack.func_77973_b() == Items.field_151065_br) {
                return 1200;
            }
            return 0;
        }

        @Override
        protected void recyclePlaySound() {
            // Plays at most once per second, at a pitch between 0.5 and 1.0.
            if (this.playRecycleSoundUpdated > System.currentTimeMillis() - 1000L) {
                return;
            }
            this.playRecycleSoundUpdated = System.currentTimeMillis();
            this.player.func_213823_a(ModSounds.RECYCLER, SoundCategory.BLOCKS, 0.5F, 0.5F + TileEntityRecyclerEnd.this.field_145850_b.field_73012_v.nextFloat() * 0.5F);
        }
    }

    public TileEntityRecyclerEnd() {
        super(ModTileEntityTypes.RECYCLER_END);
    }

    @Override
    protected ITextComponent getDefaultName() {
        return new TranslationTextComponent("corail_recycler_ne.block.recycler_end");
    }

    /**
     * Does nothing without a world, when field_72995_K is set, or after destroy; saving runs
     * before ticking.
     */
    public void func_73660_a() {
        if (this.field_145850_b == null) {
            return;
        }
        if (this.field_145850_b.field_72995_K) {
            return;
        }
        if (this.shutdown) {
            return;
        }
        this.saveAllIfNeeded();
        this.tickAll();
    }


    private void tickAll() {
        this.playerData.forEach((serverPlayer, pd) -> {
            // Skips entries whose weak key has already been cleared.
            if (serverPlayer == null) {
                return;
            }
            // A failing container is logged and does not stop the remaining players from ticking.
            try {
                pd.tick();
            } catch (Throwable t) {
                ModRecycler.LOGGER.warn("Unable to tick the player instance {}", pd);
            }
        });
    }

    private void saveAllIfNeeded() {
        // Skips the save when the last one was under 1000 ms ago.
        if (this.saveTimestamp > System.currentTimeMillis() - 1000L) {
            return;
        }
        this.saveTimestamp = System.currentTimeMillis();
        this.saveAll();
    }

    private void saveAll() {
        this.playerData.forEach((serverPlayer, pd) -> {
            if (serverPlayer == null) {
                return;
            }
            try {
                // Each save goes through the container's clean callback, and a failure for one
                // player does not stop the others.
                pd.clean(() -> TileEntityRecyclerEnd.this.save(pd, serverPlayer));
            } catch (Throwable t) {
                ModRecycler.LOGGER.warn("Unable to save player inventory: {}", serverPlayer);
            }
        });
    }
}
