/*
 * Implements a hopper block entity that stores nothing: on each server tick it counts down a
 * cooldown and, when ready and enabled, pulls items from its sources and inserts them straight
 * into the container it faces. Sources are tried in a fixed order: the container above, item
 * entities in its pickup area, neighbouring null hoppers that face into it, then the null hopper
 * above, which pull from their own sources in turn. The insert step is built once in insertHook as
 * a stack-to-remainder function and passed down this chain. A per-thread stack of hoppers already
 * in the current call path keeps the chain from revisiting one.
 */
package org.valsatec.minecraft.dt.tileentity;

import java.util.Arrays;
import java.util.Stack;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.Hopper;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;

public class BlockEntityHopperNull extends BlockEntity implements Hopper {
    /**
     * Ticks between attempts after a successful move: set to 8 and decremented each tick, it
     * reaches 0 and allows the next attempt eight ticks later.
     */
    public static final int MOVE_ITEM_SPEED = 8;
    /**
     * Ticks to wait after an attempt that moved nothing.
     */
    public static final int SLEEP = 4;
    /**
     * Starting at -1, the first tick decrements it to -2, which is not on cooldown, so a new
     * hopper tries at once.
     */
    private int cooldownTime = -1;
    /**
     * Mirrors the redstone signal; while true this hopper neither pulls for itself nor lets
     * downstream null hoppers pull through it.
     */
    private boolean locked;

    public BlockEntityHopperNull(BlockPos blockPos, BlockState blockState) {
        super(ModTileEntityTypes.HOPPER_NULL.get(), blockPos, blockState);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // CompoundTag reads a missing key as 0 or false.
        this.cooldownTime = tag.getInt("TransferCooldown");
        this.locked = tag.getBoolean("TransferLocked");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("TransferCooldown", this.cooldownTime);
        tag.putBoolean("TransferLocked", this.locked);
    }

    /**
     * Hoppers whose pull is in progress on the current thread, innermost on top.
     */
    private static final ThreadLocal<Stack<Object>> circuit = ThreadLocal.withInitial(Stack::new);

    /**
     * Runs supplier with obj pushed and pops it in finally, even if supplier throws; a null or
     * already present obj gets the fuse result instead. Example: if A and B face each other, A
     * pulls through B, B tries A, finds A on the stack and gets false.
     */
    private static <T> T withProtection(Object obj, Supplier<T> fuse, Supplier<T> supplier) {
        if (obj != null && !circuit.get().contains(obj)) {
            circuit.get().push(obj);
            try {
                return supplier.get();
            } finally {
                circuit.get().pop();
            }
        }
        return fuse.get();
    }

    @Override
    public int getContainerSize() {
        // With zero slots, the range 0 to size in getSlots yields nothing, so items only pass
        // through the static transfer path.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        return ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return null;
    }

    @Override
    public ItemStack getItem(int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack itemstack) {
    }

    @Override
    public boolean stillValid(Player player) {
        return false;
    }

    @Override
    public void clearContent() {
    }

    public void checkNeighbor(Level level, BlockPos pos, BlockState state) {
        // True while the block receives any redstone power.
        locked = level.hasNeighborSignal(pos);
    }

    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, BlockEntityHopperNull hopper) {
        hopper.cooldownTime--;
        // The decrement comes first, so a cooldown set to n allows the next attempt on the n-th
        // following tick.
        if (!hopper.isOnCooldown()) {
            // Clamps negative counts back to 0 before trying.
            hopper.setCooldown(0);
            if (!tryMoveItems(level, pos, state, hopper)) {
                hopper.setCooldown(SLEEP);
            }
        }
    }

    private static boolean tryMoveItems(Level level, BlockPos pos, BlockState state, BlockEntityHopperNull hopper) {
        // Only the server moves items, and only while the block state's ENABLED property is true.
        if (!level.isClientSide() && !hopper.isOnCooldown() && state.getValue(HopperBlock.ENABLED)) {
            boolean flag = insertHook(level, hopper);

            if (flag) {
                hopper.setCooldown(MOVE_ITEM_SPEED);
                setChanged(level, pos, state);
                return true;
            }
        }

        return false;
    }

    private static boolean insertHook(Level level, BlockEntityHopperNull hopper) {
        Direction facing = hopper.getBlockState().getValue(HopperBlock.FACING);
        Container container = HopperBlockEntity.getContainerAt(level, hopper.worldPosition.relative(facing));

        // A null hopper has no slots to fill, so it is refused as a destination.
        if (container == null || container instanceof BlockEntityHopperNull)
            return false;

        // The target is seen from its face touching this hopper; with no slots on that face,
        // allMatch over an empty stream returns true and the target counts as full.
        if (isFullContainer(container, facing.getOpposite()))
            return false;

        // The sucker returns the part of the stack the target could not take, so an empty result
        // means full insertion.
        return suckInItems(level, hopper, insertStack ->
                HopperBlockEntity.addItem(null, container, insertStack, facing.getOpposite()));
    }

    private static boolean isFullContainer(Container container, Direction facing) {
        IntStream slots = getSlots(container, facing);
        return slots.allMatch(i -> {
            final ItemStack itemstack = container.getItem(i);
            return itemstack.getCount() == itemstack.getMaxStackSize();
        });
    }

    private static IntStream getSlots(Container container, Direction existingItemFacing) {
        // Sided containers expose only the slots for the given face; others expose every slot.
        return container instanceof WorldlyContainer
                ? IntStream.of(((WorldlyContainer) container).getSlotsForFace(existingItemFacing))
                : IntStream.range(0, container.getContainerSize());
    }

    public static boolean suckInItems(Level level, BlockEntityHopperNull hopper, Function<ItemStack, ItemStack> sucker) {
        // Checked before protection, so a locked hopper also blocks pulls routed through it from
        // downstream.
        if (hopper.locked)
            return false;
        return withProtection(hopper,
                () -> false,
                () -> suckInItemsFused(level, hopper, sucker)
        );
    }

    public static boolean suckInItemsFused(Level level, BlockEntityHopperNull hopper, Function<ItemStack, ItemStack> sucker) {
        Container container = HopperBlockEntity.getContainerAt(level, hopper.worldPosition.relative(Direction.UP));

        if (container != null) {
            final Direction direction = Direction.DOWN;
            // Takes from the container's bottom face, stopping at the first slot whose single item
            // was fully inserted.
            if (getSlots(container, direction).anyMatch(slot -> tryTakeInItemFromSlot(container, slot, direction, sucker))) {
                return true;
            }
        }

        for (ItemEntity itementity : HopperBlockEntity.getItemsAtAndAbove(level, hopper)) {
            if (addItem(itementity, sucker)) {
                return true;
            }
        }

        // pull through neighbouring null hoppers that point into this one
        Direction existingHopperFacing = hopper.getBlockState().getValue(HopperBlock.FACING);
        for (Direction direction : Arrays.asList(Direction.UP, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            // The output side is skipped, since a null hopper there receives from this one rather
            // than feeding it.
            if (direction == existingHopperFacing)
                continue;

            // Only a neighbour whose FACING points back at this hopper is pulled through.
            if (level.getBlockEntity(hopper.getBlockPos().relative(direction), ModTileEntityTypes.HOPPER_NULL.get())
                    .stream()
                    .filter(otherHopper -> otherHopper.getBlockState().getValue(HopperBlock.FACING) == direction.getOpposite())
                    .anyMatch(otherHopper -> suckInItems(level, otherHopper, sucker)))
                return true;
        }

        // recursive
        return level.getBlockEntity(hopper.getBlockPos().relative(Direction.UP), ModTileEntityTypes.HOPPER_NULL.get())
                .stream()
                .anyMatch(otherHopper -> suckInItems(level, otherHopper, sucker));
    }

    private static boolean tryTakeInItemFromSlot(Container source, int slot, Direction direction, Function<ItemStack, ItemStack> sucker) {
        ItemStack itemstack = source.getItem(slot);
        if (!itemstack.isEmpty() && canTakeItemFromContainer(source, itemstack, slot, direction)) {
            ItemStack src = itemstack.copy();
            // Only one item leaves the slot per attempt.
            ItemStack dst = sucker.apply(source.removeItem(slot, 1));
            if (dst.isEmpty()) {
                source.setChanged();
                return true;
            }

            // Insertion failed, so the slot is restored to the copy taken before removal.
            source.setItem(slot, src);
        }

        return false;
    }

    // hand the item entity's stack to the sucker; the entity is discarded once fully taken
    public static boolean addItem(ItemEntity previous, Function<ItemStack, ItemStack> sucker) {
        boolean flag = false;
        ItemStack src = previous.getItem().copy();
        // The whole stack is offered at once; a partial insertion leaves the remainder on the
        // entity and returns false, so the caller tries the next entity.
        ItemStack dst = sucker.apply(src);

        if (dst.isEmpty()) {
            flag = true;
            previous.discard();
        } else {
            previous.setItem(dst);
        }

        return flag;
    }

    private static boolean canTakeItemFromContainer(Container source, ItemStack stack, int slot,
            Direction direction) {
        // Containers without sides allow extraction from any slot.
        return !(source instanceof WorldlyContainer worldlyContainer) || worldlyContainer.canTakeItemThroughFace(slot,
                stack, direction);
    }

    public boolean isGridAligned() {
        return false;
    }

    public double getLevelX() {
        // Block centre; the three coordinates place this hopper for the item pickup search in
        // getItemsAtAndAbove.
        return (double) this.worldPosition.getX() + 0.5D;
    }

    public double getLevelY() {
        return (double) this.worldPosition.getY() + 0.5D;
    }

    public double getLevelZ() {
        return (double) this.worldPosition.getZ() + 0.5D;
    }

    public void setCooldown(int cooldownTime) {
        this.cooldownTime = cooldownTime;
    }

    private boolean isOnCooldown() {
        // Zero or negative counts mean ready.
        return this.cooldownTime > 0;
    }
}
