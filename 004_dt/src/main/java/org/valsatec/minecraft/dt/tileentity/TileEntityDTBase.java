package org.valsatec.minecraft.dt.tileentity;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.block.BlockDTBase;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.util.Utils;

public abstract class TileEntityDTBase extends TileEntityBase implements WorldlyContainer {
    /**
     * Static ticker hook with the shape the game's block-entity ticker expects; level, position
     * and state are ignored and all the work happens in the entity's own tick().
     */
    public static void pushItemsTick(Level level, BlockPos blockPos, BlockState blockState, TileEntityDTBase tileEntity) {
        tileEntity.tick();
    }

    protected TileEntityDTBase(BlockEntityType<?> typeIn, BlockPos blockPos, BlockState blockState, MenuType<ContainerTable> menuType) {
        super(typeIn, blockPos, blockState, menuType);
    }

    /**
     * The block's own name.
     */
    @Override
    protected Component getDefaultName() {
        // Uses the translation key of the block this entity sits in, so the displayed name follows
        // the block.
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    /**
     * Table logic for this block entity: it holds the cached neighbour positions, the countdowns
     * that throttle slot refills, and the flame counters shared by the fuel, temperature and spawn
     * methods.
     */
    protected class TableDT extends BaseTable {
        /**
         * Built lazily on the first heat emission that passes the chance gate: the 27 positions of
         * the 3x3x3 cube around and including the table.
         */
        private List<BlockPos> surrounding;
        private long supplyItemSlotTime;
        private long supplyWSlotsTime;
        private int fuelBurnTime;
        private int fuelBurnTimeTotal;
        /**
         * Wall-clock milliseconds at which fuel ran out while automatic mode was on; 0 means no
         * outage is being timed.
         */
        private long fuelWentDownTimestamp;

        public TableDT(Table.Mode mode) {
            super(mode);
        }

        @Override
        protected void spawnEntity(List<Tag> tagList) {
            // Rebuilds each saved entity, with its passengers, and hands it to the Entity overload
            // so it is placed on top of the table.
            EntityType.loadEntitiesRecursive(tagList, level).forEach(this::spawnEntity);
        }

        @Override
        protected void spawnEntity(EntityType<?> entityType) {
            // A failed create() gives null, so nothing spawns.
            Optional.ofNullable((Entity) entityType.create(level)).ifPresent(this::spawnEntity);
        }

        @Override
        protected void spawnItem(ItemStack itemStack) {
            // The drop lands half a block into the space above, at a random x and z in the central
            // 0.6 of the block (a random 0.5 gives +0.5, the centre), with zero motion so it does
            // not scatter.
            BlockPos pos = worldPosition.above();
            ItemEntity itemEntity = new ItemEntity(level,
                    pos.getX() + 0.2 + (level.getRandom().nextDouble() * 0.6d),
                    pos.getY() + 0.5,
                    pos.getZ() + 0.2 + (level.getRandom().nextDouble() * 0.6d),
                    itemStack);
            itemEntity.setDeltaMovement(Vec3.ZERO);
            level.addFreshEntity(itemEntity);
        }

        @Override
        protected void spawnEntity(Entity entity) {
            BlockPos pos = getPos();
            // The entity is centred on top of the table and tossed straight up with a random
            // vertical speed between 0 and 1.
            entity.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
            entity.setDeltaMovement(0, getLevel().getRandom().nextDouble(), 0);
            getLevel().addFreshEntity(entity);
            // While fuel is burning, spawned entities are set on fire for 8 seconds.
            if (fuelBurnTime > 0) {
                entity.igniteForSeconds(8f);
            }
        }

        /**
         * Sums the cooling from the six face neighbours: snow or ice -4, water -3, air -2, lava
         * +1, any other non-occluding block -1, and solid blocks 0. The ice and water tests sit
         * outside the else-if chain, so a block matching one of them is also scored by the chain.
         * Example: air on four sides, stone above and lava below gives -8 + 0 + 1 = -7.
         */
        private int heatDown() {
            int temperature = 0;
            for (BlockPos p : new BlockPos[]{getPos().north(), getPos().east(), getPos().south(), getPos().west(), getPos().above(), getPos().below()}) {
                BlockState blockState = getLevel().getBlockState(p);
                if (blockState.getBlock() == Blocks.SNOW || blockState.getBlock() == Blocks.SNOW_BLOCK || blockState.getBlock() == Blocks.ICE || blockState.getBlock() == Blocks.BLUE_ICE || blockState.getBlock() == Blocks.FROSTED_ICE || blockState.getBlock() == Blocks.PACKED_ICE) {
                    temperature -= 4;
                }
                if (blockState.getBlock() == Blocks.WATER) {
                    temperature -= 3;
                }
                if (blockState.getBlock() == Blocks.AIR) {
                    temperature -= 2;
                } else if (blockState.getBlock() == Blocks.LAVA) {
                    temperature++;
                } else if (!blockState.canOcclude()) {
                    temperature--;
                }
            }
            return temperature;
        }

        private void overheat(Player player) {
            BlockPos pos = getPos();
            // Explosion of power 5 at the table's centre, with the player as its cause and the
            // BLOCK interaction, so blocks can be broken.
            getLevel().explode(player, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 5.0F, Level.ExplosionInteraction.BLOCK);
        }

        /**
         * Returns true only when a fire block was actually placed, so the caller subtracts heat
         * only for real emissions.
         */
        private boolean checkHeatEmission() {
            float chance = getThermalFactor();
            // Random gate: the emission goes ahead with probability equal to the thermal factor,
            // which is 0 when no fuel burns.
            if (chance < level.getRandom().nextFloat()) {
                return false;
            }
            if (surrounding == null) {
                surrounding = new ArrayList<>();
                BlockPos position = getPos();
                // Offsets run from -1 to 1 on each axis, which gives 27 positions including the
                // table itself.
                for (int z = 0; z < 3; z++) {
                    for (int y = 0; y < 3; y++) {
                        for (int x = 0; x < 3; x++) {
                            surrounding.add(position.offset(x - 1, y - 1, z - 1));
                        }
                    }
                }
            }
            List<BlockPos> candidates = surrounding.stream().filter(
                    p -> BaseFireBlock.canBePlacedAt(level, p, Direction.UP)
            ).collect(Collectors.toList());
            // The shuffle picks a random valid spot; it uses Collections' own random source, not
            // the level's.
            Collections.shuffle(candidates);
            ModDT.LOGGER.debug("Check heat emission for {} candidates", candidates.size());
            BlockPos firePosition = candidates.stream().findFirst().orElse(null);
            if (firePosition != null) {
                level.playSound(null, firePosition, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0f, Utils.random.nextFloat() * 0.4f + 0.8f);
                BlockState fireState = BaseFireBlock.getState(level, firePosition);
                // Flag 11 combines 1, 2 and 8: notify neighbours, send the change to clients and
                // re-render on the main thread.
                level.setBlock(firePosition, fireState, 11);
                return true;
            }
            return false;
        }

        /**
         * Runs on every ninth call: the countdown is reset to 8 and then decremented to 0 before
         * the next pass. A signal reported by hasSignal skips the pass.
         */
        private void supplyISlots() {
            if (supplyItemSlotTime > 0) {
                supplyItemSlotTime -= 1;
                return;
            }
            supplyItemSlotTime = 8;
            boolean hasSignal = hasSignal(BlockDTBase.FACING, false);
            if (hasSignal) {
                return;
            }
            ItemStack itemStack = getItemStack();
            // Slot 0 is the active item. When it is empty, each non-empty buffer slot moves into
            // the slot vacated last. Example: [_,A,_,B] becomes [A,B,_,_], but [_,_,A,B] becomes
            // [A,_,B,_], so some gaps remain.
            if (itemStack.isEmpty()) {
                int t = 0;
                for (int s = 1; s < getInventoryI().getContainerSize(); s++) {
                    ItemStack slotItem = getInventoryI().getItem(s);
                    if (!slotItem.isEmpty()) {
                        getInventoryI().setItem(t, getInventoryI().removeItemNoUpdate(s));
                        t = s;
                    }
                }
                return;
            }
            // With energy and room left, one matching item is pulled from the first matching
            // buffer slot, so topping up slot 0 adds at most one item per pass.
            if (hasEnergySupply() && itemStack.getCount() < itemStack.getMaxStackSize()) {
                for (int s = 1; s < getInventoryI().getContainerSize(); s++) {
                    ItemStack slotItemStack = getInventoryI().getItem(s);
                    if (!slotItemStack.isEmpty() && (slotItemStack.getItem() == itemStack.getItem()) && ItemStack.isSameItemSameComponents(slotItemStack, itemStack)) {
                        itemStack.grow(1);
                        slotItemStack.shrink(1);
                        getInventoryI().setChanged();
                        return;
                    }
                }
            }
        }

        /**
         * W inventory layout used here: slot 0 holds the disk, slot 2 the vial, and slots from 5
         * up are buffer. Passes are throttled like supplyISlots.
         */
        private void supplyWSlots() {
            if (supplyWSlotsTime > 0) {
                supplyWSlotsTime -= 1;
                return;
            }
            supplyWSlotsTime = 8;
            boolean hasSignal = hasSignal(BlockDTBase.FACING, true);
            if (hasSignal) {
                return;
            }
            ItemStack diskStack = getDiskStack();
            if (diskStack.isEmpty()) {
                for (int s = 5; s < getInventoryW().getContainerSize(); s++) {
                    ItemStack slotItemStack = getInventoryW().getItem(s);
                    // The first buffer stack that slot 0 accepts is moved whole. The recipe is
                    // refreshed because the disk decides it, and the disk is refilled even without
                    // energy.
                    if (getInventoryW().canPlaceItem(0, slotItemStack)) {
                        getInventoryW().setItem(0, getInventoryW().removeItemNoUpdate(s));
                        requestUpdateRecipe();
                        break;
                    }
                }
            }
            // The vial is refilled and topped up only while energy is available.
            if (!hasEnergySupply()) {
                return;
            }
            ItemStack vialStack = getVialStack();
            if (vialStack.isEmpty()) {
                for (int s = 5; s < getInventoryW().getContainerSize(); s++) {
                    ItemStack slotItemStack = getInventoryW().getItem(s);
                    if (getInventoryW().canPlaceItem(2, slotItemStack)) {
                        getInventoryW().setItem(2, getInventoryW().removeItemNoUpdate(s));
                        requestUpdateRecipe();
                        break;
                    }
                }
            }
            // vialStack was read before the refill above, so a vial placed in this pass is first
            // topped up on a later pass.
            if (vialStack.getCount() < vialStack.getMaxStackSize()) {
                for (int s = 5; s < getInventoryW().getContainerSize(); s++) {
                    ItemStack slotItemStack = getInventoryW().getItem(s);
                    if (!slotItemStack.isEmpty() && (slotItemStack.getItem() == vialStack.getItem()) && ItemStack.isSameItemSameComponents(slotItemStack, vialStack)) {
                        vialStack.grow(1);
                        slotItemStack.shrink(1);
                        getInventoryW().setChanged();
                        return;
                    }
                }
            }
        }

        protected void checkIntentionAuto() {
            // Automatic start follows either the automation flag or the redstone intention.
            setStateStartedAutomatically(intentionAuto || intentionPower);
        }

        protected void checkIntentionPower() {
            // Outside fuel-flame mode, intentionPower is not updated here and keeps its previous
            // value.
            if (getMode().hasFuelFlame()) {
                intentionPower = hasSignal(BlockDTBase.FACING);
            }
        }

        /**
         * Order matters: slots are refilled before the recipe update so new inputs count this
         * tick, and temperature is read before checkEnergy decrements the burn time. With no job
         * running, a manual intention is consumed once, so one request starts one job.
         */
        @Override
        public void tick() {
            supplyISlots();
            supplyWSlots();
            checkIntentionPower();
            checkIntentionAuto();
            checkTemperature();
            checkEnergy();
            updateRecipe();
            if (progressTimeTotal == 0) {
                if (intentionAuto || intentionPower) {
                    intention = true;
                }
                if (!intention) {
                    return;
                }
                intention = false;
            }
            ItemStack diskStack = getDiskStack();
            // A missing disk or item cancels any progress instead of pausing it.
            if (diskStack.isEmpty()) {
                progressReset();
                return;
            }
            ItemStack itemStack = getItemStack();
            if (itemStack.isEmpty()) {
                progressReset();
                return;
            }
            progressStart();
            progressCooldown();
            progressComplete();
        }

        protected void checkTemperature() {
            if (getMode().hasFuelFlame()) {
                checkFlameTemperature();
            }
        }

        @Override
        protected float getSpeedFactor() {
            // Fuel doubles speed only when the base factor is already above 1: for example 1.5
            // becomes 3.0, while 1.0 stays 1.0.
            float f = super.getSpeedFactor();
            if (f > 1 && getMode().hasFuelFlame()) {
                f *= getEnergyFlameSpeedFactor();
            }
            return f;
        }

        @Override
        protected float getLoseChance() {
            // Zero stays zero. Otherwise flame mode multiplies by 1.2 and heat by 1 plus the
            // thermal factor: for example 0.1 × 1.2 × 1.5 = 0.18.
            float f = super.getLoseChance();
            if (f > 0) {
                // apply modifiers
                if (getMode().hasFuelFlame()) {
                    f *= getFlameLoseChanceModifier();
                }
                f *= (1 + getThermalFactor());
            }
            return f;
        }

        @Override
        protected void checkEnergy() {
            // Flame bookkeeping runs before the base check, so burn state and automation flags are
            // current when it runs.
            if (getMode().hasFuelFlame()) {
                checkEnergyFlame();
            }
            super.checkEnergy();
        }

        @Override
        protected boolean hasEnergySupply() {
            // In flame mode, energy means an item is burning right now; fuel waiting in the slot
            // does not count.
            if (getMode().hasFuelFlame()) {
                return hasEnergyFlameSupply();
            }
            return super.hasEnergySupply();
        }

        @Override
        protected void supplyFuelSlot() {
            // A new fuel item is lit before the base supply runs.
            if (getMode().hasFuelFlame()) {
                supplyFlameFuelSlot();
            }
            super.supplyFuelSlot();
        }

        /**
         * Grace period of 5000 ms, or 5 seconds, that automatic mode survives with no fuel
         * burning.
         */
        private final long fuelWentDownLimit = 5000L;

        private float getEnergyFlameSpeedFactor() {
            if (fuelBurnTime > 0) {
                return 2.0f;
            }
            return 1.0f;
        }

        private float getFlameLoseChanceModifier() {
            return 1.2f;
        }

        private boolean hasEnergyFlameSupply() {
            return fuelBurnTime > 0;
        }

        /**
         * Burns one tick of fuel and checks for more fuel in the slot; that check runs only on a
         * server level, so elsewhere it counts as no fuel. When burning stops with no fuel left,
         * both intentions and the automatic start are cleared.
         */
        private void checkEnergyFlame() {
            updateTableStateIfNeeded();
            if (fuelBurnTime > 0) {
                fuelBurnTime--;
            }
            boolean hasMoreFuel = false;
            if (level instanceof ServerLevel serverLevel) {
                hasMoreFuel = getFlameFuelCapacity(getFuelStack(), serverLevel) != 0;
            }
            if (fuelBurnTime == 0) {
                // turn off if no fuel is remained
                if (!hasMoreFuel) {
                    intentionAuto = false;
                    intentionPower = false;
                    setStateStartedAutomatically(false);
                }
                // managed fuel automation to turn off completely if it goes down for too long
                if (fuelWentDownTimestamp == 0) {
                    // fuel came out
                    if (intentionAuto) {
                        fuelWentDownTimestamp = System.currentTimeMillis();
                    }
                } else if (!intentionAuto) {
                    // fuel automation was disabled manually
                    fuelWentDownTimestamp = 0;
                }
                // Automation is switched off once an outage has lasted longer than
                // fuelWentDownLimit.
                if (intentionAuto && fuelWentDownTimestamp > 0) {
                    if (fuelWentDownTimestamp < System.currentTimeMillis() - fuelWentDownLimit) {
                        intentionAuto = false;
                    }
                }
            } else {
                fuelWentDownTimestamp = 0;
            }
            // Starting automation is allowed while something burns or fuel is waiting.
            setStartAutomationEnabled(fuelBurnTime > 0 || hasMoreFuel);
            // update state of burning flames
            setStateBurn(fuelBurnTimeTotal > 0 ? getStateBurnMax() * fuelBurnTime / fuelBurnTimeTotal : 0);
        }

        /**
         * Lights the next item only after the current one is spent. A non-fuel item leaves both
         * burn values at 0. The crafting remainder goes to the O inventory and falls back to the
         * emptied fuel slot.
         */
        private void supplyFlameFuelSlot() {
            if (fuelBurnTime == 0) {
                ItemStack fuelStack = getFuelStack();
                if (level instanceof ServerLevel serverLevel) {
                    fuelBurnTime = getFlameFuelCapacity(fuelStack, serverLevel);
                    fuelBurnTimeTotal = fuelBurnTime;
                    if (fuelBurnTime > 0) {
                        ItemStack ri = fuelStack.getCraftingRemainingItem();
                        fuelStack.shrink(1);
                        if (!ri.isEmpty()) {
                            if (!Utils.updateThenInsert(getInventoryO(), ri)) {
                                if (fuelStack.isEmpty()) {
                                    setFuelStack(ri);
                                }
                            }
                        }
                    }
                }
            }
        }

        private final Int2IntMap fuelCapacities = new Int2IntOpenHashMap();
        /**
         * Heat units, clamped each update to 0 through temperatureMax - 1.
         */
        private int temperature;
        /**
         * Burn time of the item as a furnace fuel. It is 0 when the item is no fuel.
         */
        private int getFlameFuelCapacity(ItemStack fuelItem, ServerLevel level) {
            // Furnace burn time for the smelting recipe type; the level argument is not used.
            return ForgeHooks.getBurnTime(fuelItem, RecipeType.SMELTING);
        }

        private final int temperatureMax = 1024;
        /**
         * Heat removed by each successful fire emission.
         */
        private final int quantum = 32;
        /**
         * Tick counter that schedules the periodic temperature steps.
         */
        private long temperatureDTimestamp;

        /**
         * Every 2nd tick adds 1 for burning fuel and 1 for a running job. Every 6th tick applies
         * heatDown while hot, and every 10th tick checks for emission and overheating. Burning and
         * working together add 6 per 6 ticks: four air sides give 6 - 8 = -2, so the table cools,
         * while a fully stone-enclosed table heats to the maximum.
         */
        private void checkFlameTemperature() {
            temperatureDTimestamp += 1;
            // heat up: from active fuel and ongoing production
            if (temperatureDTimestamp % 2 == 0) {
                if (fuelBurnTime > 0) {
                    temperature++;
                }
                if (progressTimeTotal != 0) {
                    temperature++;
                }
            }
            // heat exchange with the environment
            if (temperatureDTimestamp % 6 == 0 && temperature > 0) {
                temperature += heatDown();
            }
            // ignite and explode after overheating
            if (temperatureDTimestamp % 10 == 0) {
                ServerPlayer player = getPlayer().orElse(null);
                // This early return also skips the clamp and the state update for the tick.
                if (player == null) {
                    // should not progress if no one is there
                    progressReset();
                    return;
                }
                if (progressTimeTotal != 0) {
                    if (temperature >= quantum && checkHeatEmission()) {
                        temperature -= quantum;
                    }
                    // achievement
                    if (temperature > temperatureMax - 1) {
                        ModTriggers.DT_4.trigger(player);
                        // explosion
                        overheat(player);
                    }
                }
            }
            if (temperature < 0) {
                temperature = 0;
            }
            if (temperature > temperatureMax - 1) {
                temperature = temperatureMax - 1;
            }
            // Scales temperature to the display range: for example 512 of 1024 gives half of
            // getStateTemperatureMax().
            setStateTemperature(getStateTemperatureMax() * temperature / temperatureMax);
        }

        private float getThermalFactor() {
            if (fuelBurnTime == 0) {
                return 0.f;
            }
            float threshold = 0.1f;
            // (0.1 / (1.1 - t/1024))^3 rises steeply: t=0 gives about 0.00075, t=512 about 0.0046,
            // and t=1023 about 0.97.
            return (float) Math.pow(threshold / (threshold + 1.f - (1.f * temperature / temperatureMax)), 3.f);
        }

        @Override
        public void save(CompoundTag tag, HolderLookup.Provider provider) {
            // Only nonzero flame values are written, which keeps the tag small.
            super.save(tag, provider);
            if (getMode().hasFuelFlame()) {
                if (temperature > 0) {
                    tag.putInt("temperature", temperature);
                }
                if (fuelBurnTime > 0) {
                    tag.putInt("burnTime", fuelBurnTime);
                }
                if (fuelBurnTimeTotal > 0) {
                    tag.putInt("burnTimeTotal", fuelBurnTimeTotal);
                }
            }
        }

        @Override
        public void load(CompoundTag tag, HolderLookup.Provider provider) {
            super.load(tag, provider);
            if (getMode().hasFuelFlame()) {
                // getInt returns 0 for a missing key, which matches the values save skips.
                temperature = tag.getInt("temperature");
                fuelBurnTime = tag.getInt("burnTime");
                fuelBurnTimeTotal = tag.getInt("burnTimeTotal");
            }
        }
    }

    @Override
    public void setChanged() {
        // Any change to the block entity requests a recipe re-evaluation before the base marks it
        // dirty.
        table.requestUpdateRecipe();
        super.setChanged();
    }

    @Override
    public int[] getSlotsForFace(Direction direction) {
        Container container = getFaceContainer(direction);
        if (container != null) {
            int offset = 0;
            if (container == table.getInventoryW()) {
                return array(offset, table.getInventoryW().getContainerSize());
            }
            offset += table.getInventoryW().getContainerSize();
            if (container == table.getInventoryI()) {
                return array(offset, table.getInventoryI().getContainerSize());
            }
            offset += table.getInventoryI().getContainerSize();
            if (container == table.getInventoryO()) {
                return array(offset, table.getInventoryO().getContainerSize(), true);
            }
        }
        return new int[0];
    }

    private static int[] array(int start, int length) {
        return array(start, length, false);
    }

    private static int[] array(int start, int length, boolean reversed) {
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            if (reversed) {
                // Reversed order counts down from start + length - 1 to start.
                array[i] = start - i + length - 1;
            } else {
                array[i] = start + i;
            }
        }
        return array;
    }

    public boolean canPlaceItemThroughFace(int i, ItemStack itemStack, @Nullable Direction direction) {
        // The face is ignored; the same check as direct insertion applies.
        return canPlaceItem(i, itemStack);
    }

    @Override
    public boolean canTakeItemThroughFace(int i, ItemStack itemStack, Direction direction) {
        // Extraction is allowed for any slot offered; getSlotsForFace alone limits which slots a
        // face reaches.
        return true;
    }

    @Nullable
    public Container getFaceContainer(Direction direction) {
        // While the block is engaged, no face exposes any inventory.
        if (getBlockState().hasProperty(BlockDTBase.ENGAGED) && getBlockState().getValue(BlockDTBase.ENGAGED)) {
            return null;
        }
        // Down gives O when the mode has it, and up always gives I. The horizontal sides are read
        // relative to FACING: clockwise is I, back is W, counter-clockwise is O, and the front
        // gives nothing.
        if (direction == Direction.DOWN && getMode().hasOSlots()) {
            return table.getInventoryO();
        } else if (direction == Direction.UP) {
            return table.getInventoryI();
        }
        Direction front = getBlockState().getValue(BlockDTBase.FACING);
        if (direction == front.getClockWise() && getMode().hasISlots()) {
            return table.getInventoryI();
        } else if (direction == front.getOpposite() && getMode().hasWSlots()) {
            return table.getInventoryW();
        } else if (direction == front.getCounterClockWise() && getMode().hasOSlots()) {
            return table.getInventoryO();
        }
        return null;
    }
}
