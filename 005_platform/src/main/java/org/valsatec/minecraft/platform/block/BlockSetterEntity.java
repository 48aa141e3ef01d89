/*
 * Dispenser storage for the setter block that hands out slots in round-robin order, returning
 * block items and turning any other stack into a pause of as many calls as the stack holds items.
 * The cursor and pause counter are saved with the inventory, and reset zeroes both.
 */
package org.valsatec.minecraft.platform.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.platform.util.Utils;

public class BlockSetterEntity extends DispenserBlockEntity {
    /**
     * Next slot to examine; it may be out of range after a load and is wrapped to 0 when used.
     */
    private int slot;
    /**
     * Number of upcoming calls that return -1 without looking at the inventory.
     */
    private int skip;

    public BlockSetterEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntityTypes.SETTER.get(), pos, blockState);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable(Utils.modKey("setter", "block"));
    }

    @Override
    protected void saveAdditional(ValueOutput valueOutput) {
        super.saveAdditional(valueOutput);
        valueOutput.putInt("slot", slot);
        valueOutput.putInt("skip", skip);
    }

    @Override
    protected void loadAdditional(ValueInput valueInput) {
        super.loadAdditional(valueInput);
        slot = valueInput.getIntOr("slot", 0);
        skip = valueInput.getIntOr("skip", 0);
    }

    public void reset() {
        slot = 0;
        skip = 0;
    }

    /**
     * The random source is not used. Returns a slot holding a block item, or -1 when pausing or
     * when one pass finds nothing usable.
     */
    public int getRandomSlot(RandomSource random) {
        if (skip > 0) {
            --skip;
            return -1;
        }

        // At most one pass over the slots, so an inventory of only empty slots returns -1.
        for (int i = 0; i < this.getContainerSize(); i++) {
            if (slot < 0 || slot >= this.getContainerSize()) {
                slot = 0;
            }

            ItemStack itemStack = this.getItem(slot);
            if (itemStack.isEmpty()) {
                ++slot;
                continue;
            }

            if (itemStack.getItem() instanceof BlockItem) {
                // Returns the current slot and advances, so the next call starts from the slot
                // after it.
                return slot++;
            }

            // A non-block stack of 3 makes this call and the next two return -1, after which the
            // cursor has moved past it.
            skip = itemStack.getCount() - 1;
            ++slot;
            break;
        }

        return -1;
    }
}
