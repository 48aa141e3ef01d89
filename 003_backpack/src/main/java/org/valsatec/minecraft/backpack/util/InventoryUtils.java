/*
 * Moves, merges and counts item stacks between container indices and menu slots. Most helpers run
 * in two steps: first top up existing stacks of the same item, then place what is left into empty
 * slots. They change the given stacks in place, and split always takes items out of the source
 * stack, so the caller's stack shrinks as items move. Container-based helpers report each changed
 * index through a Consumer. Slot-based helpers pass every moved portion to the source slot's
 * onQuickCraft and mark the changed slots. Matching goes through isSameItemSameTags, whose shadow
 * mode also matches a stack that has been emptied.
 */
package org.valsatec.minecraft.backpack.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.valsatec.minecraft.backpack.container.BackpackSlot;

public class InventoryUtils
{
    /**
     * Sorts the list in place by numeric item id and then folds each run of matching neighbours
     * into the first stack of that run. For example, two adjacent matching stacks of 40 and 50
     * become one stack of 90. The merged count is not capped at the max stack size.
     */
    public static NonNullList<ItemStack> compact(NonNullList<ItemStack> items)
    {
        Collections.sort(items, (Comparator.<ItemStack>comparingInt((i) -> Item.getId(i.getItem()))));
        Iterator<ItemStack> iterator = items.iterator();
        ItemStack itemStack = null;
        while (iterator.hasNext())
        {
            ItemStack s = iterator.next();
            if (itemStack != null)
            {
                if (isSameItemSameTags(itemStack, s, false))
                {
                    // The later stack is dropped from the list and its count is added to the head
                    // of the run, which stays in the list.
                    iterator.remove();
                    itemStack.grow(s.getCount());
                }
                else
                {
                    // A stack that does not match starts a new run for the stacks that follow it.
                    itemStack = s;
                }
            }
            else
            {
                itemStack = s;
            }
        }
        return items;
    }

    public static boolean canInsert(Container container, ItemStack stack)
    {
        return canInsert(container, stack, 0, container.getContainerSize());
    }

    /**
     * Only checks and never modifies anything. It subtracts the free room of every acceptable slot
     * in [startIndex, endIndex) from the stack's count. Example: count 40 with max 64 meets a slot
     * holding 30 of the same item, so count becomes 40 - 34 = 6; a following empty slot takes
     * count to -58, and the result is true.
     */
    public static boolean canInsert(Container container, ItemStack stack, int startIndex, int endIndex)
    {
        int count = stack.getCount();
        if (count == 0)
        {
            // An empty stack fits anywhere, even into a range with no slots.
            return true;
        }

        for (int i = startIndex; i < endIndex; i++)
        {
            ItemStack itemStack = container.getItem(i);

            if (container.canPlaceItem(i, stack) && (itemStack.isEmpty() || (itemStack.getItem() == stack.getItem() && isSameItemSameTags(itemStack, stack, false))))
            {
                // The room is measured against the stack's own max size, not the container's
                // per-slot limit.
                count -= stack.getMaxStackSize() - itemStack.getCount();
            }

            if (count <= 0)
            {
                return true;
            }
        }
        return false;
    }

    public static int updateItemStack(final Container inventory, ItemStack stack, boolean reverseDirection, Consumer<Integer> updated)
    {
        return updateItemStack(inventory, stack, 0, inventory.getContainerSize(), reverseDirection, updated, false);
    }

    public static int updateItemStackShadow(final Container inventory, ItemStack stack, boolean reverseDirection, Consumer<Integer> updated)
    {
        return updateItemStack(inventory, stack, 0, inventory.getContainerSize(), reverseDirection, updated, true);
    }

    /**
     * Merge-only pass over [startIndex, endIndex), run backward from the end when reverseDirection
     * is set. It tops up slots that hold a matching item and shrinks stack by what was moved. It
     * returns the first matching index, or -1 if there is none or the stack is not stackable.
     * Example: stack 20 with max 64 meets a slot holding 60, so that slot is filled to 64 and
     * stack drops to 16; a next slot holding 10 takes all 16 and stack reaches 0.
     */
    public static int updateItemStack(final Container inventory, ItemStack stack, final int startIndex, final int endIndex, boolean reverseDirection, Consumer<Integer> updated, boolean shadow)
    {
        int found = -1;
        int i = startIndex;
        if (reverseDirection)
        {
            i = endIndex - 1;
        }

        if (stack.isStackable())
        {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex))
            {
                ItemStack itemStack = inventory.getItem(i);

                if (inventory.canPlaceItem(i, stack) && isSameItemSameTags(itemStack, stack, shadow))
                {
                    // The first match is recorded even when that slot is already full and nothing
                    // moves into it.
                    if (found == -1)
                        found = i;
                    int j = itemStack.getCount() + stack.getCount();
                    int maxSize = stack.getMaxStackSize();
                    if (j <= maxSize)
                    {
                        // When everything fits, the stack is set to 0, which ends the while loop.
                        stack.setCount(0);
                        itemStack.setCount(j);
                        updated.accept(i);
                    }
                    else if (itemStack.getCount() < maxSize)
                    {
                        stack.shrink(maxSize - itemStack.getCount());
                        itemStack.setCount(maxSize);
                        updated.accept(i);
                    }
                }

                if (reverseDirection)
                {
                    --i;
                }
                else
                {
                    ++i;
                }
            }
        }
        return found;
    }

    /**
     * Handle to the ItemStack field named item, built through Utils.field and read only in shadow
     * mode below.
     */
    private static final Utils.FieldReference<ItemStack, Holder<Item>> itemReference = Utils.field(ItemStack.class, "item");
    /**
     * Without shadow this is the plain item-and-components comparison. With shadow, an empty left
     * stack whose stored item equals the right stack's item also counts as a match, so
     * updateItemStackShadow can refill slots that were just emptied.
     */
    private static boolean isSameItemSameTags(ItemStack left, ItemStack right, boolean shadow)
    {
        // an emptied stack still holds its item, so it can match in shadow mode
        if (shadow && left.isEmpty())
        {
            Holder<Item> item = itemReference.get(left);
            if (item != null && item.value() == right.getItem())
            {
                return true;
            }
        }
        return ItemStack.isSameItemSameComponents(left, right);
    }

    public static boolean insertItemStack(final Container inventory, ItemStack stack, boolean reverseDirection, Consumer<Integer> updated)
    {
        return insertItemStack(inventory, stack, 0, inventory.getContainerSize(), reverseDirection, updated);
    }

    /**
     * Places the stack into the first empty slot in the range that accepts it, moving at most one
     * max-size stack. It returns true right after that single placement; any surplus stays in
     * stack for the caller. It returns false for an empty stack or when no slot accepts it.
     */
    public static boolean insertItemStack(final Container inventory, ItemStack stack, int startIndex, int endIndex, boolean reverseDirection, Consumer<Integer> updated)
    {
        boolean success = false;
        int i = startIndex;
        if (reverseDirection)
        {
            i = endIndex - 1;
        }

        if (!stack.isEmpty())
        {
            if (reverseDirection)
            {
                i = endIndex - 1;
            }
            else
            {
                i = startIndex;
            }

            while (reverseDirection ? i >= startIndex : i < endIndex)
            {
                ItemStack slot = inventory.getItem(i);

                if (slot.isEmpty() && inventory.canPlaceItem(i, stack))
                {
                    if (stack.getCount() > stack.getMaxStackSize())
                    {
                        // split removes the items from stack and returns them as a new stack, so
                        // an oversized stack leaves its surplus behind.
                        inventory.setItem(i, stack.split(stack.getMaxStackSize()));
                    }
                    else
                    {
                        inventory.setItem(i, stack.split(stack.getCount()));
                    }

                    updated.accept(i);
                    success = true;
                    return success;
                }

                if (reverseDirection)
                {
                    --i;
                }
                else
                {
                    ++i;
                }
            }
        }

        return success;
    }

    /**
     * Merges the stack in itemSlot into non-empty matching slots of slots[from, to). It skips
     * slots of the same container and inactive BackpackSlots, and returns true if anything moved.
     * A non-stackable stack is never merged.
     */
    public static boolean doUpdate(NonNullList<Slot> slots, Slot itemSlot, int from, int to, boolean backward)
    {
        ItemStack itemStack = itemSlot.getItem();
        if (!itemStack.isStackable())
        {
            return false;
        }
        boolean changed = false;

        for(int i = from; i < to && !itemStack.isEmpty(); ++i)
        {
            // Backward mode maps i onto the range in reverse: with from 0 and to 9, i = 0 reads
            // slot 8 and i = 8 reads slot 0.
            Slot slot = slots.get(backward ? (to - i + from -1) : i);

            if (slot.container != itemSlot.container && (!(slot instanceof BackpackSlot) || slot.isActive()) && slot.mayPlace(itemStack))
            {
                ItemStack item = slot.getItem();
                if (!item.isEmpty() && isSameItemSameTags(itemStack, item, false))
                {
                    int j = item.getCount() + itemStack.getCount();
                    // The limit comes from the target slot for this item, so slots with a lower
                    // cap fill to that cap.
                    int maxSize = slot.getMaxStackSize(itemStack);
                    if (j <= maxSize)
                    {
                        ItemStack itemSplit = itemStack.split(itemStack.getCount());
                        // Each moved portion is passed to the source slot's onQuickCraft before
                        // the target grows.
                        itemSlot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                        item.setCount(j);
                        slot.setChanged();
                        changed = true;
                    }
                    else if (item.getCount() < maxSize)
                    {
                        ItemStack itemSplit = itemStack.split(maxSize - item.getCount());
                        itemSlot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                        item.setCount(maxSize);
                        slot.setChanged();
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Works like the boolean doUpdate but moves at most count items and returns how many of them
     * could not be merged. Example: count 10 meets a slot holding 60 with max 64, so 4 move and 6
     * remain; a next slot holding 20 takes those 6 and 0 is returned.
     */
    public static int doUpdate(NonNullList<Slot> slots, Slot itemSlot, int from, int to, boolean backward, int count)
    {
        int remainingCount = count;
        ItemStack itemStack = itemSlot.getItem();
        if (!itemStack.isStackable())
        {
            // A non-stackable item moves nothing, so the full count is returned.
            return remainingCount;
        }

        for(int i = from; i < to && remainingCount > 0 && !itemStack.isEmpty(); ++i)
        {
            Slot slot = slots.get(backward ? (to - i + from - 1) : i);

            if (slot.container != itemSlot.container && (!(slot instanceof BackpackSlot) || slot.isActive()) && slot.mayPlace(itemStack))
            {
                ItemStack item = slot.getItem();
                if (!item.isEmpty() && isSameItemSameTags(itemStack, item, false))
                {
                    int j = item.getCount() + remainingCount;
                    int maxSize = slot.getMaxStackSize(itemStack);
                    if (j <= maxSize)
                    {
                        ItemStack itemSplit = itemStack.split(remainingCount);
                        remainingCount -= itemSplit.getCount();
                        itemSlot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                        item.grow(itemSplit.getCount());
                        slot.setChanged();
                    }
                    else if (item.getCount() < maxSize)
                    {
                        // Only the smaller of what remains and the free room is taken, so count is
                        // never overshot.
                        ItemStack itemSplit = itemStack.split(Math.min(remainingCount, maxSize - item.getCount()));
                        remainingCount -= itemSplit.getCount();
                        itemSlot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                        item.grow(itemSplit.getCount());
                        slot.setChanged();
                    }
                }
            }
        }

        return remainingCount;
    }

    /**
     * Fills empty, active BackpackSlots outside the source container and outside crafting grids.
     * It keeps going until the source stack is empty, so one stack can spread over several empty
     * slots.
     */
    public static boolean doInsert(NonNullList<Slot> slots, Slot itemSlot, int from, int to, boolean backward)
    {
        ItemStack itemStack = itemSlot.getItem();
        boolean changed = false;

        for(int i = from; i < to && !itemStack.isEmpty(); ++i)
        {
            Slot slot = slots.get(backward ? (to - i + from -1) : i);

            if (slot.container != itemSlot.container && !(slot.container instanceof CraftingContainer) && (slot instanceof BackpackSlot) && slot.isActive() && slot.mayPlace(itemStack))
            {
                ItemStack slotItem = slot.getItem();
                if (slotItem.isEmpty())
                {
                    // Each placement is capped by the slot's general limit, while the counted
                    // overload caps by the limit for this item.
                    ItemStack itemSplit = itemStack.split(Math.min(itemStack.getCount(), slot.getMaxStackSize()));
                    itemSlot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                    slot.set(itemSplit);
                    slot.setChanged();
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Counted form of doInsert. It stops once count items have been placed or the source stack is
     * empty, and returns the part of count that was not placed.
     */
    public static int doInsert(NonNullList<Slot> slots, Slot itemSlot, int from, int to, boolean backward, int count)
    {
        ItemStack itemStack = itemSlot.getItem();
        int remainingCount = count;

        for(int i = from; i < to && remainingCount > 0 && !itemStack.isEmpty(); ++i)
        {
            Slot slot = slots.get(backward ? (to - i + from -1) : i);

            if (slot.container != itemSlot.container && !(slot.container instanceof CraftingContainer) && (slot instanceof BackpackSlot) && slot.isActive() && slot.mayPlace(itemStack))
            {
                ItemStack slotItem = slot.getItem();
                if (slotItem.isEmpty())
                {
                    ItemStack itemSplit = itemStack.split(Math.min(remainingCount, slot.getMaxStackSize(itemStack)));
                    remainingCount -= itemSplit.getCount();
                    itemSlot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                    slot.set(itemSplit);
                    slot.setChanged();
                }
            }
        }

        return remainingCount;
    }

    /**
     * Pulls items into itemSlot from other slots in the range and returns how much of count was
     * not supplied. A matching slot gives up to count items, but only when the whole count fits
     * into itemSlot. Example: itemSlot holds 60 with max 64 and count is 10, so 70 > 64 and that
     * slot gives nothing.
     */
    public static int doSupply(NonNullList<Slot> slots, Slot itemSlot, int from, int to, boolean backward, int count)
    {
        ItemStack itemStack = itemSlot.getItem();
        for(int i = from; i < to && count > 0; ++i)
        {
            Slot slot = slots.get(backward ? (to - i + from -1) : i);

            if (slot.container != itemSlot.container && !(slot.container instanceof CraftingContainer) && slot.mayPlace(itemStack))
            {
                ItemStack item = slot.getItem();
                if (!item.isEmpty())
                {
                    if (ItemStack.isSameItemSameComponents(itemStack, item))
                    {
                        int j = itemStack.getCount() + count;
                        if (j <= itemSlot.getMaxStackSize(itemStack))
                        {
                            ItemStack itemSplit = item.split(count);
                            count -= itemSplit.getCount();
                            slot.onQuickCraft(ItemStack.EMPTY, itemSplit);
                            itemStack.grow(itemSplit.getCount());
                            itemSlot.setChanged();
                            slot.setChanged();
                        }
                    }
                    else
                    {
                        // When a slot holds a different item whose crafting remainder matches the
                        // stack in itemSlot, the two stacks are swapped if itemSlot accepts the
                        // item. Each such swap uses up one unit of count.
                        ItemStackTemplate remainder = item.getCraftingRemainder();
                        if (ItemStack.isSameItemSameComponents(itemStack, remainder) && itemSlot.mayPlace(item))
                        {
                            itemSlot.set(item);
                            slot.set(itemStack);
                            --count;
                        }
                    }
                }
            }
        }
        return count;
    }

    public static boolean moveItemStackTo(NonNullList<Slot> slots, Slot s, int from, int to, boolean backward, boolean update, boolean insert)
    {
        return moveItemStackTo(slots, s.getItem(), from, to, backward, update, insert);
    }

    /**
     * Moves a loose stack into slots[from, to). When update is set and the stack is stackable, it
     * first tops up matching slots; when insert is set, it then puts what is left into the first
     * empty slot that accepts it. It returns true if any slot changed, and moveStack shrinks by
     * what was moved.
     */
    public static boolean moveItemStackTo(NonNullList<Slot> slots, ItemStack moveStack, int from, int to, boolean backward, boolean update, boolean insert)
    {
        boolean changed = false;
        int i = from;
        if (backward)
        {
            i = to - 1;
        }

        if (update && moveStack.isStackable())
        {
            while (!moveStack.isEmpty() && (backward ? i >= from : i < to))
            {
                Slot slot = slots.get(i);
                ItemStack itemStack = slot.getItem();

                // The merge pass does not call mayPlace, so it relies on the slot already holding
                // the same item with the same components.
                if (ItemStack.isSameItemSameComponents(moveStack, itemStack))
                {
                    int j = itemStack.getCount() + moveStack.getCount();
                    // The cap is the lower of the slot limit and the item limit. Example: slot 64,
                    // item 16, slot holding 10 and moveStack 10 gives 20 > 16, so 6 move and 4
                    // stay.
                    int maxSize = Math.min(slot.getMaxStackSize(), moveStack.getMaxStackSize());
                    if (j <= maxSize)
                    {
                        moveStack.setCount(0);
                        itemStack.setCount(j);
                        slot.setChanged();
                        changed = true;
                    }
                    else if (itemStack.getCount() < maxSize)
                    {
                        moveStack.shrink(maxSize - itemStack.getCount());
                        itemStack.setCount(maxSize);
                        slot.setChanged();
                        changed = true;
                    }
                }

                if (backward)
                {
                    --i;
                }
                else
                {
                    ++i;
                }
            }
        }

        if (insert && !moveStack.isEmpty())
        {
            // The insert pass restarts at the range end it began from, because the merge pass left
            // i outside the range.
            if (backward)
            {
                i = to - 1;
            }
            else
            {
                i = from;
            }

            while (backward ? i >= from : i < to)
            {
                Slot slot = slots.get(i);
                ItemStack itemStack = slot.getItem();

                if (itemStack.isEmpty() && slot.mayPlace(moveStack))
                {
                    if (moveStack.getCount() > slot.getMaxStackSize())
                    {
                        // setByPlayer stores the split part, and the method returns after this one
                        // placement.
                        slot.setByPlayer(moveStack.split(slot.getMaxStackSize()));
                    }
                    else
                    {
                        slot.setByPlayer(moveStack.split(moveStack.getCount()));
                    }
                    slot.setChanged();
                    changed = true;
                    return changed;
                }

                if (backward)
                {
                    --i;
                }
                else
                {
                    ++i;
                }
            }
        }
        return changed;
    }

    /**
     * Returns the first index in [from, to) whose item equals the stack's item, ignoring
     * components. If there is none, a second pass takes the first slot whose item has the same
     * Java class, provided the extra condition holds, and that condition is met when the class is
     * exactly DyeItem, so one dye can match another. It returns -1 if neither pass finds a slot.
     */
    public static int getSimilarItemIndex(ItemStack stack, Container container, int from, int to)
    {
        int index = -1;
        for (int p = from; p < to; p++)
        {
            if (ItemStack.isSameItem(stack, container.getItem(p)))
            {
                index = p;
                break;
            }
        }
        if (index == -1)
        {
            for (int p = from; p < to; p++)
            {
                if (stack.getItem().getClass() == container.getItem(p).getItem().getClass() && (Utils.getFalse() || stack.getItem().getClass() == DyeItem.class))
                {
                    index = p;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same two-pass search as the Container overload, but it reads items through the slots in the
     * list; the returned index is a position in that list.
     */
    public static int getSimilarItemIndex(ItemStack stack, List<Slot> slots, int from, int to)
    {
        int index = -1;
        for (int p = from; p < to; p++)
        {
            ItemStack itemStack = slots.get(p).getItem();
            if (ItemStack.isSameItem(stack, itemStack))
            {
                index = p;
                break;
            }
        }
        if (index == -1)
        {
            for (int p = from; p < to; p++)
            {
                ItemStack itemStack = slots.get(p).getItem();
                if (stack.getItem().getClass() == itemStack.getItem().getClass() && (Utils.getFalse() || stack.getItem().getClass() == DyeItem.class))
                {
                    index = p;
                    break;
                }
            }
        }
        return index;
    }
}
