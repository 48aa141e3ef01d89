/*
 * Keeps a recycler block's working state per player rather than per block. On the server,
 * getContainer lazily creates one RecyclerContainerEnd for each ServerPlayerEntity and fills it
 * from the player's persistent data under "recycler:ender_inventory". save writes that state back,
 * and disarm saves and drops the instance. When field_72995_K is set, one shared container with no
 * player is used instead. Each func_73660_a runs a save pass at most once per second, then ticks
 * every instance. destroy sets the shutdown flag, which stops ticking and interaction, then saves
 * and clears all instances.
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
import org.valsatec.minecraft.recycler.util.I18N;
import org.valsatec.minecraft.recycler.util.InventoryUtils;

public class TileEntityRecyclerEnd extends TileEntityBase implements RecyclerControllerProvider {

    /**
     * Weak keys let an entry go once its player object is no longer referenced elsewhere; the
     * synchronized wrapper guards the map calls made by getContainer, disarm, the tick and the
     * save pass.
     */
    private Map<ServerPlayerEntity, RecyclerContainerEnd> playerData = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Built on first request with a null player and then reused for every caller while
     * field_72995_K is set.
     */
    private RecyclerContainer remoteContainer;

    /**
     * Set only by destroy; after that func_73660_a returns early and canInteract refuses every
     * player.
     */
    private boolean shutdown;
    /**
     * Time in milliseconds of the last save pass; starting at 0 makes the first save pass run at
     * once.
     */
    private long saveTimestamp;

    @Override
    public RecyclerContainer getContainer(PlayerEntity player) {
        // Callers must handle null while field_145850_b is unset.
        if (field_145850_b == null) {
            return null;
        }
        if (field_145850_b.field_72995_K) {
            if (remoteContainer == null) {
                remoteContainer = createRecyclerContainer(null);
            }
            return remoteContainer;
        }
        // The cast requires a ServerPlayerEntity. A new instance first loads the saved inventories
        // and fuel, then updates its recipe from the player's recipe book and requests a recipe
        // update; later calls return the same instance until disarm removes it.
        return playerData.computeIfAbsent((ServerPlayerEntity) player, p -> {
            RecyclerContainerEnd pd = createRecyclerContainer(p);
            ModRecycler.LOGGER.debug("Instance {} engaged by {}", new Supplier[]{this::getId, p::func_145782_y});
            load(pd, p);
            pd.updateRecyclingRecipeFromPlayerRecipeBook(player);
            pd.requestUpdateRecyclingRecipe();
            return pd;
        });
    }

    @Override
    public void destroy() {
        // The flag is raised before saving so ticks and interaction stop. Clearing the map
        // afterwards makes getController return null for every player.
        shutdown = true;
        ModRecycler.LOGGER.debug("Instance {} destroyed", new Supplier[]{this::getId});
        saveAll();
        playerData.clear();
    }

    /**
     * An empty compound leaves the new container with its defaults, and the fuel fields stay
     * untouched.
     */
    public void load(RecyclerContainerEnd recycler, ServerPlayerEntity player) {
        CompoundNBT inventoryNBT = player.getPersistentData().func_74775_l("recycler:ender_inventory");
        if (!inventoryNBT.isEmpty()) {
            // restore each inventory; stacks that no longer fit are dropped at the block
            ImmutableMap.of(
                    "input", recycler.getInventoryInput(),
                    "output", recycler.getInventoryOutput(),
                    "working", recycler.getInventoryWorking())
                    .forEach((key, handler) -> {
                        ItemStackHandler itemStackHandler = new ItemStackHandler();
                        itemStackHandler.deserializeNBT(inventoryNBT.func_74775_l(key));
                        // For example, a saved handler with 9 slots restored into one with 6:
                        // slots 0 to 5 are copied directly, slots 6 to 8 are merged into matching
                        // or free slots, and any remainder is dropped.
                        for (int slot = 0; slot < itemStackHandler.getSlots(); slot++) {
                            if (slot < handler.getSlots()) {
                                handler.setStackInSlot(slot, itemStackHandler.getStackInSlot(slot));
                            } else {
                                ItemStack itemStack = ItemHandlerHelper.insertItemStacked(handler, itemStackHandler.getStackInSlot(slot), false);
                                if (!itemStack.func_190926_b()) {
                                    InventoryHelper.func_180173_a(func_145831_w(), func_174877_v().func_177958_n() + 0.5D, func_174877_v().func_177956_o() + 0.5D, func_174877_v().func_177952_p() + 0.5D, itemStack);
                                }
                            }
                        }
                    });
            recycler.fuelLoad = inventoryNBT.func_74762_e("fuelLoad");
            recycler.fuelRest = inventoryNBT.func_74762_e("fuelRest");
        }
    }

    /**
     * The compound is written back under the same key at the end, so the values land in the
     * player's data whether or not the compound read here was already attached.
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
     * A per-player recycler whose fuel counters and warm-up time belong to this instance; save and
     * load persist fuelLoad and fuelRest but not the warm-up.
     */
    private class RecyclerContainerEnd extends RecyclerContainerBase {

        private final ServerPlayerEntity player;
        private int fuelWarmTime;

        private RecyclerContainerEnd(ServerPlayerEntity player) {
            super(false);
            this.player = player;
        }

        @Override
        public void disarm(ServerPlayerEntity p) {
            // Removing the entry after saving means the next getContainer builds a fresh instance
            // from the saved player data.
            clean(() -> TileEntityRecyclerEnd.this.save(this, p));
            playerData.remove(p);
            ModRecycler.LOGGER.debug("Instance {} disarmed by {}", new Supplier[]{TileEntityRecyclerEnd.this::getId, p::func_145782_y});
        }

        @Override
        public boolean canInteract(PlayerEntity player) {
            if (shutdown) {
                return false;
            }
            // Any result above 64 counts as too far; the player gets a message and interaction is
            // refused.
            if (getPos().func_218138_a(player.func_213303_ch(), true) > 64) {
                I18N.MESSAGE_TOO_FAR.sendTo(player);
                return false;
            }
            return true;
        }

        @Override
        protected void spawnXp(int xp) {
            // Integer division: 250 xp gives 2, and anything under 100 gives nothing.
            getPlayer().func_195068_e(xp / 100);
        }

        /**
         * Left empty, so this recycler spawns no entities.
         */
        @Override
        protected void spawnEntity(EntityType<?> entityType) {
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
            return player;
        }

        @Override
        protected float getEnergySpeedFactor() {
            // Speed factor 2 while fuel remains, otherwise 0.
            if (fuelRest > 0) {
                return 2;
            }
            return 0;
        }

        @Override
        protected float getLoseChance() {
            float loseChance = super.getLoseChance();
            // For example, a base chance of 0.3 becomes 0.15.
            loseChance /= 2;
            return loseChance;
        }

        /**
         * Warm-up counts calls of checkEnergy; fuelWentDownLimit is in milliseconds.
         */
        private int fuelWarmTimeTotal = 100;
        private long fuelWentDownTimestamp;
        private long fuelWentDownLimit = 2500;
        /**
         * fuelLoad is the capacity of the last fuel taken and fuelRest is what remains of it;
         * their ratio drives the fuel gauge.
         */
        private int fuelLoad;
        private int fuelRest;
        private long playRecycleSoundUpdated;

        @Override
        protected boolean hasEnergySupply() {
            // Stays true for up to fuelWarmTimeTotal calls of checkEnergy after recycling stops.
            return fuelWarmTime > 0;
        }

        @Override
        protected void checkEnergy() {
            // Refilled to the full 100 while a recycle is running, otherwise counts down by one
            // per call.
            if (recycleTimeTotal != 0) {
                fuelWarmTime = fuelWarmTimeTotal;
            } else if (fuelWarmTime > 0) {
                fuelWarmTime--;
            }
            // While cold with auto mode on, the time it went cold is recorded once. If auto mode
            // is off, that time is cleared. Once more than 2500 ms have passed, auto mode is
            // switched off.
            if (fuelWarmTime == 0) {
                if (fuelWentDownTimestamp == 0) {
                    if (intentionAuto) {
                        fuelWentDownTimestamp = System.currentTimeMillis();
                    }
                } else if (!intentionAuto) {
                    fuelWentDownTimestamp = 0;
                }
                if (intentionAuto && fuelWentDownTimestamp > 0 && fuelWentDownTimestamp < System.currentTimeMillis() - fuelWentDownLimit) {
                    intentionAuto = false;
                }
            } else {
                fuelWentDownTimestamp = 0;
            }
            // Burn state is proportional to the warm-up; 50 of 100 gives half of the maximum.
            setStateBurn(getStateBurnMax() * fuelWarmTime / fuelWarmTimeTotal);

            boolean hasMoreFuel = false;
            // Stored fuel burns only while recycling. Once it is empty and the fuel slot offers no
            // capacity, every start intention and start state is cleared.
            if (fuelRest > 0) {
                if (recycleTimeTotal != 0) {
                    fuelRest--;
                }
            } else {
                hasMoreFuel = getFuelCapacity(getFuelStack()) != 0;
                if (!hasMoreFuel) {
                    intention = false;
                    intentionAuto = false;
                    setStateStarted(false);
                    setStateStartedAutomatically(false);
                }
            }
            // With no supply, start is disabled; automatic start tracks the supply either way.
            boolean hasPowerSupply = fuelRest > 0 || hasMoreFuel;
            if (!hasPowerSupply) {
                setStartEnabled(false);
            }
            setStartAutomationEnabled(hasPowerSupply);
            // Guards against division by zero. For example, 600 left of a 1200 load shows half of
            // the gauge maximum.
            if (fuelLoad > 0) {
                setStateFuel(getStateFuelMax() * fuelRest / fuelLoad);
            } else {
                setStateFuel(0);
            }
        }

        @Override
        protected void supplyFuelSlot() {
            // Refills only when stored fuel is used up. The slot's capacity becomes both fuelRest
            // and fuelLoad, and one item is consumed only when that capacity is positive.
            if (fuelRest == 0) {
                ItemStack fuelStack = getFuelStack();
                fuelRest = getFuelCapacity(fuelStack);
                fuelLoad = fuelRest;
                if (fuelRest > 0) {
                    ItemStack fuelContainer = null;
                    if (!fuelStack.func_190926_b()) {
                        // The container item is read before the shrink, while the stack still
                        // holds the item.
                        if (fuelStack.hasContainerItem()) {
                            fuelContainer = fuelStack.getContainerItem();
                        }
                        fuelStack.func_190918_g(1);
                    }
                    if (fuelContainer != null && !fuelContainer.func_190926_b()) {
                        // The container item goes to the output if it fits, otherwise it replaces
                        // the fuel stack.
                        if (InventoryUtils.canInsertInInventory(getInventoryOutput(), Collections.singletonList(fuelContainer))) {
                            ItemHandlerHelper.insertItemStacked(getInventoryOutput(), fuelContainer, false);
                        } else {
                            setFuelStack(fuelContainer);
                        }
                    }
                }
            }
        }

        private int getFuelCapacity(ItemStack stack) {
            // Only Items.field_151065_br counts, at 1200 units; anything else gives 0, which
            // checkEnergy treats as no more fuel.
            if (stack.func_77973_b() == Items.field_151065_br) {
                return 1200;
            }
            return 0;
        }

        @Override
        protected void recyclePlaySound() {
            // Throttled to once per 1000 ms. The sound is played through this player, at a pitch
            // between 0.5 and 1.0.
            if (playRecycleSoundUpdated > System.currentTimeMillis() - 1_000) {
                return;
            }
            playRecycleSoundUpdated = System.currentTimeMillis();
            player.func_213823_a(ModSounds.RECYCLE_SUCCESS, SoundCategory.BLOCKS, 0.5F, 0.5F + getWorld().field_73012_v.nextFloat() * 0.5F);
        }
    }

    @Override
    public RecyclerController getController(ServerPlayerEntity player) {
        // Returns null for a player with no engaged instance.
        return playerData.get(player);
    }

    public TileEntityRecyclerEnd() {
        super(ModTileEntityTypes.RECYCLER_END);
    }

    @Override
    protected ITextComponent getDefaultName() {
        return new TranslationTextComponent("corail_recycler_ne.block.recycler_end");
    }

    public void func_73660_a() {
        // Returns early when field_145850_b is null, when field_72995_K is set, or after shutdown;
        // otherwise it saves before ticking.
        if (field_145850_b == null) {
            return;
        }
        if (field_145850_b.field_72995_K) {
            return;
        }
        if (shutdown) {
            return;
        }
        saveAllIfNeeded();
        tickAll();
    }

    private void tickAll() {
        playerData.forEach((p, pd) -> {
            // Null keys are skipped. A failure in one instance is logged and swallowed so the
            // remaining instances still tick.
            if (p == null) {
                return;
            }
            try {
                pd.tick();
            } catch (Throwable t) {
                ModRecycler.LOGGER.warn("Unable to tick the player instance {}", pd);
            }
        });
    }

    private void saveAllIfNeeded() {
        // Limits save passes to one per 1000 ms.
        if (saveTimestamp > System.currentTimeMillis() - 1_000) {
            return;
        }
        saveTimestamp = System.currentTimeMillis();
        saveAll();
    }

    private void saveAll() {
        playerData.forEach((p, pd) -> {
            if (p == null) {
                return;
            }
            try {
                // Each entry is saved on its own, so one failure does not stop the others from
                // being saved.
                pd.clean(() -> save(pd, p));
            } catch (Throwable t) {
                ModRecycler.LOGGER.warn("Unable to save player inventory: {}", p);
            }
        });
    }
}
