// A recycler screen slot: what it accepts, whether it may be taken from, and whether it is shown.
package org.valsatec.minecraft.recycler.gui;

import java.util.function.Predicate;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

public class SlotRecycler extends SlotItemHandler {
    private final Predicate<ItemStack> valid;
    private final boolean canTake;
    /**
     * Starts true. Turning it off hides the slot and also blocks both inserting and taking through
     * the checks below.
     */
    private boolean enabled = true;

    public SlotRecycler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        // The default accepts any stack and allows taking, so only the item handler's own limits
        // apply.
        this(itemHandler, index, xPosition, yPosition, stack -> true, true);
    }

    public SlotRecycler(IItemHandler itemHandler, int index, int xPosition, int yPosition, Predicate<ItemStack> valid, boolean canTake) {
        super(itemHandler, index, xPosition, yPosition);
        this.valid = valid;
        this.canTake = canTake;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean func_111238_b() {
        return enabled;
    }

    @Override
    public boolean func_75214_a(ItemStack stack) {
        // A disabled slot short-circuits before `valid` or the handler is consulted. An enabled
        // slot needs both to agree.
        return enabled && valid.test(stack) && super.func_75214_a(stack);
    }

    @Override
    public boolean func_82869_a(PlayerEntity player) {
        // With `canTake` false, nothing can be taken out even while the slot is enabled and the
        // handler would allow it.
        return enabled && canTake && super.func_82869_a(player);
    }
}
