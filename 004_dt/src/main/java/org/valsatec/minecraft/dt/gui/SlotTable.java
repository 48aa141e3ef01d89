/*
 * Container slot whose pickup and placement rules are set from outside through predicates, with an
 * active flag that can be switched at runtime. By default it accepts any pickup and any placement,
 * though placement also needs the container's own canPlaceItem to agree.
 */
package org.valsatec.minecraft.dt.gui;

import java.util.function.Function;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotTable extends Slot {

    /**
     * Both predicates are replaced through the setters, which return this so calls can be chained.
     */
    private Function<Player, Boolean> canTake = p -> true;
    private Function<ItemStack, Boolean> canPlace = i -> true;
    private boolean enabled = true;

    public SlotTable(Container container, int slotId, int x, int y) {
        super(container, slotId, x, y);
    }

    public SlotTable setCanTake(Function<Player, Boolean> canTake) {
        this.canTake = canTake;
        return this;
    }

    public SlotTable setCanPlace(Function<ItemStack, Boolean> canPlace) {
        this.canPlace = canPlace;
        return this;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Both checks must pass; the custom predicate is evaluated first.
        return canPlace.apply(stack) && container.canPlaceItem(getSlotIndex(), stack);
    }

    @Override
    public boolean mayPickup(Player player) {
        // Only the custom predicate is consulted here.
        return canTake.apply(player);
    }

    @Override
    public boolean isActive() {
        return enabled;
    }

    public SlotTable setActive(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

}
