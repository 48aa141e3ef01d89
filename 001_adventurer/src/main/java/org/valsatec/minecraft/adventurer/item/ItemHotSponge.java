/*
 * Item form of the hot sponge block, whose ABSORBED count lives in the stack's block-state
 * component. A sponge holding any absorbed amount stacks only singly, and using one in crafting
 * leaves behind a copy holding one unit less.
 */
package org.valsatec.minecraft.adventurer.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;

import org.valsatec.minecraft.adventurer.block.BlockHotSponge;
import org.jspecify.annotations.Nullable;

public class ItemHotSponge extends ItemBlock {
    public ItemHotSponge(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return getAbsorbed(stack) > 0 ? 1 : 16;
    }

    @Override
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance itemStack) {
        // E.g. absorbed 3 leaves a remainder with absorbed 2 and the same count, while absorbed 0
        // leaves no remainder.
        int absorbed = getAbsorbed(itemStack);
        if (absorbed > 0) {
            ItemStack remainder;
            if (itemStack instanceof ItemStack tem) {
                remainder = tem.copyWithCount(tem.count());
            } else {
                remainder = new ItemStack(itemStack.typeHolder(), itemStack.count());
            }
            // The block state is replaced by one holding only ABSORBED, dropping any other state
            // properties the input carried.
            remainder.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(BlockHotSponge.ABSORBED, absorbed - 1));
            return ItemStackTemplate.fromNonEmptyStack(remainder);
        } else {
            return null;
        }
    }

    /**
     * A missing component or a missing ABSORBED property counts as 0.
     */
    private static int getAbsorbed(ItemInstance instance) {
        BlockItemStateProperties props = instance.get(DataComponents.BLOCK_STATE);
        return props != null ? getAbsorbedFromProps(props) : 0;
    }

    private static int getAbsorbedFromProps(BlockItemStateProperties props) {
        Integer integer = props.get(BlockHotSponge.ABSORBED);
        return integer != null ? integer : 0;
    }
}
