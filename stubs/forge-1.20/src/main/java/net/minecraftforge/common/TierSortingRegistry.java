// Stand-in for Forge's TierSortingRegistry: a tier may drop a block unless the block's tags ask for a higher level.
package net.minecraftforge.common;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TierSortingRegistry {
    private static final TagKey<Block> NEEDS_STONE = BlockTags.create("needs_stone_tool");
    private static final TagKey<Block> NEEDS_IRON = BlockTags.create("needs_iron_tool");
    private static final TagKey<Block> NEEDS_DIAMOND = BlockTags.create("needs_diamond_tool");

    public static boolean isCorrectTierForDrops(Tier tier, BlockState state) {
        // Fixed levels here; Forge compares tiers by their sorted order.
        int needed = state.m_204336_(NEEDS_DIAMOND) ? 3 : state.m_204336_(NEEDS_IRON) ? 2 : state.m_204336_(NEEDS_STONE) ? 1 : 0;
        return tier.getLevel() >= needed;
    }
}
