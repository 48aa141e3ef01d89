// Stand-in for Minecraft's hopper block entity: the shared lookups and insertion.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * getContainerAt here finds only block entities that are containers, unlike Minecraft, which also
 * finds container blocks such as the composter and container entities such as chest minecarts at
 * that spot.
 */
public class HopperBlockEntity {
    public static Container getContainerAt(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof Container c ? c : null;
    }

    /** The item entities within the block space above the hopper. */
    public static List<ItemEntity> getItemsAtAndAbove(Level level, Hopper hopper) {
        AABB box = new AABB(hopper.getLevelX() - 0.5, hopper.getLevelY(), hopper.getLevelZ() - 0.5,
                hopper.getLevelX() + 0.5, hopper.getLevelY() + 1.5, hopper.getLevelZ() + 0.5);
        return level.getEntitiesOfClass(ItemEntity.class, box, ItemEntity::isAlive);
    }

    /** Inserts into the slots the container offers on that face; returns what is left. */
    public static ItemStack addItem(Container from, Container to, ItemStack stack, Direction face) {
        int[] slots;
        if (to instanceof WorldlyContainer w && face != null) {
            slots = w.getSlotsForFace(face);
        } else {
            slots = java.util.stream.IntStream.range(0, to.getContainerSize()).toArray();
        }
        for (int slot : slots) {
            if (stack.isEmpty()) {
                break;
            }
            if (!to.canPlaceItem(slot, stack) || to instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, face)) {
                continue;
            }
            ItemStack in = to.getItem(slot);
            if (in.isEmpty()) {
                int n = Math.min(stack.getCount(), to.getMaxStackSize(stack));
                to.setItem(slot, stack.split(n));
            } else if (ItemStack.isSameItemSameComponents(in, stack)) {
                int n = Math.min(stack.getCount(), to.getMaxStackSize(in) - in.getCount());
                if (n > 0) {
                    in.grow(n);
                    stack.shrink(n);
                    to.setChanged();
                }
            }
        }
        return stack;
    }
}
