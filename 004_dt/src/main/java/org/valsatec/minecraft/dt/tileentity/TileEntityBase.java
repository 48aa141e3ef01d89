package org.valsatec.minecraft.dt.tileentity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.block.BlockDTBase;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.util.I18N;
import org.valsatec.minecraft.dt.util.Utils;
import org.jetbrains.annotations.NotNull;

public abstract class TileEntityBase extends BaseContainerBlockEntity {
    /**
     * Static ticker shape for a block entity ticker; it ignores the level, position and state it
     * is given and calls the instance's tick.
     */
    public static void pushItemsTick(Level level, BlockPos blockPos, BlockState blockState, TileEntityBase tileEntity) {
        tileEntity.tick();
    }

    private final MenuType<ContainerTable> menuType;

    public Table.Mode getMode() {
        return table.getMode();
    }

    /**
     * Assigned in the constructor by createContainer. That call runs before any subclass field
     * initializers and before menuType is set, so an override must not depend on either.
     */
    protected BaseTable table;

    protected abstract BaseTable createContainer();

    protected TileEntityBase(BlockEntityType<?> typeIn, BlockPos blockPos, BlockState blockState, MenuType<ContainerTable> menuType) {
        super(typeIn, blockPos, blockState);
        table = createContainer();
        this.menuType = menuType;
    }

    /**
     * Marks the opener as engaged before building the menu, so a second player asking for a menu
     * after this one is rejected by canOpen.
     */
    protected AbstractContainerMenu createMenu(int id, Inventory playerInventory) {
        startOpen(playerInventory.player);
        return new ContainerTable(menuType, id, playerInventory, table, -1);
    }

    /**
     * Inner class, not static, so it can reach worldPosition, level, xpSource and the engagement
     * ids of the enclosing block entity.
     */
    protected class BaseTable extends TableDefault {
        protected BaseTable(Table.Mode mode) {
            super(mode);
        }

        public BlockPos getPos() {
            return worldPosition;
        }

        /**
         * Reads BlockDTBase.FACING from the block state at this position and tests for a redstone
         * signal from the neighbour in front.
         */
        protected boolean hasSignal(DirectionProperty facing) {
            Direction front = TileEntityBase.this.getLevel().getBlockState(getPos()).getValue(BlockDTBase.FACING);
            return TileEntityBase.this.getLevel().hasSignal(getPos().relative(front), front);
        }

        /**
         * Turns the facing value one step. For example, state NORTH with ccw true gives WEST, so
         * the signal is tested at the block to the west.
         */
        protected boolean hasSignal(DirectionProperty facing, boolean ccw) {
            Direction currentDirection = TileEntityBase.this.getLevel().getBlockState(getPos()).getValue(facing);
            Direction direction = ccw ? currentDirection.getCounterClockWise() : currentDirection.getClockWise();
            return TileEntityBase.this.getLevel().hasSignal(getPos().relative(direction), direction);
        }

        @Override
        protected void playSound(SoundEvent soundEvent, SoundSource soundSource, float v, float p) {
            // A null player makes the sound play for every nearby listener.
            TileEntityBase.this.getLevel().playSound(null, getPos(),
                soundEvent, soundSource, v, p
            );
        }

        @Override
        protected void spawnXp(int xp) {
            // Integer division by 100, so 250 passes 2 to ItemVial.absorb and anything below 100
            // passes 0.
            ItemVial.absorb(xpSource, null, xp / 100);
        }

        @Override
        protected void spawnEntity(List<Tag> tagList) {
            // Loads each tag, with its passengers, and places each result through
            // spawnEntity(Entity).
            EntityType.loadEntitiesRecursive(tagList, level).forEach(this::spawnEntity);
        }

        @Override
        protected void spawnEntity(EntityType<?> entityType) {
            spawnEntity(entityType.create(level));
        }

        @Override
        protected void spawnItem(ItemStack itemStack) {
            // Places the item in the block above, at a random X and Z offset in the range 0.2 to
            // 0.8 and at half height, with no starting velocity.
            BlockPos pos = worldPosition.above();
            ItemEntity itemEntity = new ItemEntity(level,
                pos.getX() + 0.2 + level.random.nextDouble() * 0.6, pos.getY() + 0.5, pos.getZ() + 0.2 + level.random.nextDouble() * 0.6,
                itemStack
            );
            itemEntity.setDeltaMovement(Vec3.ZERO);

            level.addFreshEntity(itemEntity);
        }

        @Override
        protected void spawnEntity(Entity entity) {
            BlockPos pos = getPos();
            // Centres the entity on top of the block and gives it a random upward speed between 0
            // and 1.
            entity.setPos(pos.getX() + .5d, pos.getY() + 1d, pos.getZ() + .5d);
            entity.setDeltaMovement(0, TileEntityBase.this.getLevel().random.nextDouble(), 0);

            TileEntityBase.this.getLevel().addFreshEntity(entity);

            // Entities spawned while the table has energy supply are set on fire for 8 seconds.
            if (hasEnergySupply()) entity.igniteForSeconds(8f);
        }

        @Override
        protected void updateTableState(boolean enabled) {
            // Subclasses override updateBlockStateEnabled to change the state. The default hands
            // back the same state.
            setBlockState(updateBlockStateEnabled(getBlockState(), enabled));
        }

        protected BlockState getBlockState() {
            return TileEntityBase.this.getLevel().getBlockState(getPos());
        }

        protected void setBlockState(BlockState blockState) {
            // Flag 3 updates neighbours and sends the change to clients.
            TileEntityBase.this.getLevel().setBlock(getPos(), blockState, 3);
        }

        protected BlockState updateBlockStateEnabled(BlockState state, boolean enabled) {
            return state;
        }

        @Override
        public void disarm(Player player) {
            // Releases the engagement only if this player holds it; see stopOpen.
            TileEntityBase.this.stopOpen(player);
        }

        @Override
        public boolean canInteract(Player player) {
            return TileEntityBase.this.stillValid(player);
        }

        @Override
        protected ServerPlayer getPlayerIn() {
            // Yields null when nobody is engaged (id 0) or the id is not among the level's
            // players.
            return TileEntityBase.this.getPlayer(playerIn);
        }

        @Override
        protected Optional<ServerPlayer> getPlayer() {
            // Prefers the engaged player and falls back to the last opener. It is empty when
            // neither is present in this level.
            return TileEntityBase.this.getPlayerIfExist(playerIn, lastPlayerIn);
        }
    }

    /**
     * Id 0 means no player. Linear scan of the level's players; the cast assumes server-side
     * players.
     */
    private ServerPlayer getPlayer(int playerId) {
        if (playerId == 0) return null;
        for (Player p : level.players()) if (p.getId() == playerId) return ((ServerPlayer) p);
        return null;
    }

    /**
     * Returns the first id, in argument order, that resolves to a present player.
     */
    private Optional<ServerPlayer> getPlayerIfExist(Integer... playerIds) {
        return Stream.of(playerIds).map(this::getPlayer).filter(Objects::nonNull).findFirst();
    }

    /**
     * Checks run in this order: removed, engaged by someone else, block entity replaced, too far.
     * The two refusals for a player send that player a message.
     */
    public boolean stillValid(Player player) {
        if (remove) return false;

        if (playerIn != 0 && playerIn != player.getId()) {
            // Names the engaged player, or "[hidden]" when that player is not found in this level.
            I18N.MESSAGE_ENGAGED.sendTo(player, getDisplayName(), getPlayerIfExist(playerIn).map(p -> p.getDisplayName().getString()).orElse("[hidden]"));
            return false;
        }

        if (level.getBlockEntity(worldPosition) != this) {
            return false;
        }
        // 64 is 8 squared, measured from the block centre. A player 9 blocks away gives 81 and is
        // refused.
        if (player.distanceToSqr(
            worldPosition.getX() + 0.5d, worldPosition.getY() + 0.5d, worldPosition.getZ() + 0.5d
        ) > 64d) {
            I18N.MESSAGE_TOO_FAR.sendTo(player);
            return false;
        }
        return true;
    }

    /**
     * Entity id of the engaged player, or 0 when the table is free.
     */
    private int playerIn;
    /**
     * Keeps the last opener's id after stopOpen clears playerIn. getPlayer uses it as a fallback.
     */
    private int lastPlayerIn;

    /**
     * Only server players count. The recipe refresh and setChanged happen only when the engaged id
     * changes, not when the same player reopens.
     */
    public void startOpen(Player player) {
        if (player instanceof ServerPlayer) {
            if (playerIn != player.getId()) {
                table.updateRecipeFromPlayerRecipeBook(((ServerPlayer) player));
                table.requestUpdateRecipe();

                setChanged();
                ModDT.LOGGER.debug("Instance {} engaged by {}", () -> Integer.toHexString(hashCode()), player::getId);
            }
            playerIn = player.getId();
            lastPlayerIn = playerIn;
        }
    }

    /**
     * The debug log runs on every call, but the engagement is cleared only when the caller is the
     * engaged player.
     */
    public void stopOpen(Player player) {
        int entityId = player.getId();

        ModDT.LOGGER.debug("Instance {} disarmed by {}", () -> Integer.toHexString(hashCode()), player::getId);

        if (playerIn == entityId) playerIn = 0;
    }

    /**
     * Creative players skip the engagement check. Everyone then goes through the base class check.
     */
    @Override
    public boolean canOpen(Player player) {
        if (player instanceof ServerPlayer) {
            if (playerIn != 0 && playerIn != player.getId()) {
                if (!player.isCreative()) {
                    I18N.MESSAGE_ENGAGED.sendTo(player, getDisplayName(), getPlayerIfExist(playerIn).map(p -> p.getDisplayName().getString()).orElse("[hidden]"));
                    return false;
                }
            }
        }
        return super.canOpen(player);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        ModDT.LOGGER.debug("Instance {} destroyed", () -> Integer.toHexString(hashCode()));
    }

    @Override
    protected void saveAdditional(final CompoundTag compound, HolderLookup.Provider registries) {
        super.saveAdditional(compound, registries);
        // The table writes its own keys into the same compound as the base class data.
        table.save(compound, registries);

        float charge = ItemVial.getItemCharge(xpSource);
        // "xp" is written only for a positive charge.
        if (charge > 0f) {
            compound.putFloat("xp", charge);
        }
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        table.load(tag, registries);

        // A missing "xp" key reads as 0, so loading always overwrites the vial's charge.
        Utils.setTag(xpSource, t -> ItemVial.setItemCharge(t, tag.getFloat("xp")));
    }

    public void dropContents(ServerLevel level, BlockPos blockPos) {
        Stream.of(table.getInventoryI(), table.getInventoryO())
            .flatMap(c -> c.removeAllItems().stream())
            .forEach(table::spawnItem);

        ExperienceOrb.award(level, Vec3.atCenterOf(blockPos), (int) ItemVial.getItemCharge(xpSource));
    }

    /**
     * The order is xp handling, then the table's tick, then clean, which is given setChanged to
     * call.
     */
    public void tick() {
        if (remove) return;

        spawnXp();

        table.tick();

        table.clean(this::setChanged);
    }

    // region IInventory
    private final ItemStack xpSource = new ItemStack(ModItems.VIAL_4.get());

    /**
     * The cast assumes this runs only on the server. Work happens on one game tick in three.
     */
    private void spawnXp() {
        ServerLevel level = ((ServerLevel) this.level);
        if (level.getGameTime() % 3 != 0) return;

        float xpToSpawn = ItemVial.getItemCharge(xpSource);
        if (xpToSpawn == 0f) return;

        Utils.forTag(xpSource, t -> ModDT.LOGGER.debug("attempt to spawn xp {}", t));

        // firstly, repair disk
        if (xpToSpawn > 0f && level.random.nextDouble() < 0.66d) {
            // About two ticks in three, stored xp first goes to repairing the disk stack.
            ItemStack itemStack = table.getDiskStack();

            // At most 7 per attempt. With a charge of 10.5 and a repair that consumes 4, the
            // remaining 3 go to ItemVial.charge, whose result is subtracted from the local amount.
            int planning = (int) Math.min(xpToSpawn, 7);
            int consumed = Utils.tryRepairItem(itemStack, planning, level);
            if (consumed < planning) {
                xpToSpawn -= ItemVial.charge(xpSource, null, planning - consumed);
            }
        }

        if (xpToSpawn > 0f) {
            // Any local amount still above 0 triggers the vial's dispense behaviour upward from
            // this position, through a source with no state or block entity.
            ItemVial.dispenseItemBehavior(new BlockSource(level, worldPosition, null, null), xpSource, Direction.UP);
        }
    }

    /**
     * Flat size is W, then I, then O. withFlatContainer relies on the same order.
     */
    public int getContainerSize() {
        return table.getInventoryW().getContainerSize() + table.getInventoryI().getContainerSize() + table.getInventoryO().getContainerSize();
    }

    public boolean isEmpty() {
        return true;
    }

    /**
     * Pairs a sub-container with a slot index local to it.
     */
    private record FlatContainer(Container container, Integer slotIndex) {
        <T> T call(BiFunction<Container, Integer, T> function) {
            return function.apply(container, slotIndex);
        }

        void run(BiConsumer<Container, Integer> consumer) {
            consumer.accept(container, slotIndex);
        }
    }

    private FlatContainer withFlatContainer(final int slotIndex) {
        int index = slotIndex;
        if (index < table.getInventoryW().getContainerSize()) return new FlatContainer(table.getInventoryW(), index);
        index -= table.getInventoryW().getContainerSize();
        if (index < table.getInventoryI().getContainerSize()) return new FlatContainer(table.getInventoryI(), index);
        index -= table.getInventoryI().getContainerSize();
        if (index < table.getInventoryO().getContainerSize()) return new FlatContainer(table.getInventoryO(), index);
        throw new IllegalArgumentException();
    }

    public ItemStack getItem(int slotIndex) {
        return withFlatContainer(slotIndex).call(Container::getItem);
    }

    public boolean canPlaceItem(int slotIndex, ItemStack itemStack) {
        return withFlatContainer(slotIndex).call((c, s) -> c.canPlaceItem(s, itemStack));
    }

    public ItemStack removeItem(int slotIndex, int count) {
        return withFlatContainer(slotIndex).call((c, s) -> c.removeItem(s, count));
    }

    public ItemStack removeItemNoUpdate(int slotIndex) {
        return withFlatContainer(slotIndex).call(Container::removeItemNoUpdate);
    }

    public void setItem(int slotIndex, ItemStack itemStack) {
        withFlatContainer(slotIndex).run((c, s) -> c.setItem(s, itemStack));
    }

    public void clearContent() {
        ModDT.LOGGER.error(new UnsupportedOperationException());
    }

    /**
     * A live view rather than a copy: reads and writes route through getItem and setItem, and the
     * size is the flat container size.
     */
    protected NonNullList<ItemStack> getItems() {
        return new NonNullList<>(new ArrayList<>(), null) {
            @Override
            public @NotNull ItemStack get(int index) {
                return getItem(index);
            }

            @Override
            public ItemStack set(int index, ItemStack itemStack) {
                TileEntityBase.this.setItem(index, itemStack);
                return itemStack;
            }

            @Override
            public int size() {
                return getContainerSize();
            }
        };
    }

    protected void setItems(NonNullList<ItemStack> list) {
        list.forEach(i -> System.out.println("TileEntityBase.setItems: " + i));
    }
    // endregion

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput componentInput) {
        super.applyImplicitComponents(componentInput);
        // Block items that carry custom data restore the table state. This is skipped while level
        // is null.
        CustomData customData = componentInput.get(DataComponents.CUSTOM_DATA);
        if (customData != null && level != null) {
            table.load(customData.copyTag(), level.registryAccess());
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // The custom data is always set, and stays an empty tag when level is null.
        CompoundTag compoundTag = new CompoundTag();
        if (level != null) {
            table.save(compoundTag, level.registryAccess());
        }
        builder.set(DataComponents.CUSTOM_DATA, CustomData.of(compoundTag));
    }
}
