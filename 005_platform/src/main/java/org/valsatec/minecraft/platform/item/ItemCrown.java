/*
 * Digging tool of a given tier that can also be fitted into chuck and crown blocks. Using it on a
 * chuck passes it to BlockChuck.setCrown with the clicked face, and using it on a crown whose head
 * is 0 passes it to BlockCrown.setCrown. Its id picks a numbered translation key and must equal a
 * crown bundle's id for the bundle to store it. Table enchanting is limited to a fixed set of
 * five, and drops need both the mining tag and a high enough tier.
 */
package org.valsatec.minecraft.platform.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.TierSortingRegistry;

import org.valsatec.minecraft.platform.block.BlockChuck;
import org.valsatec.minecraft.platform.block.BlockCrown;
import org.valsatec.minecraft.platform.registry.ModBlocks;
import org.valsatec.minecraft.platform.registry.ModTabs;

public class ItemCrown extends DiggerItem implements ModTabs.CategoryItem {

    private final int id;

    public ItemCrown(int id, Tier tier) {
        // Damage 1 and speed -2.8; the last property is the tier's value times four thirds with
        // integer division, so 250 becomes 333.
        super(1, -2.8F, tier, BlockTags.f_144282_, new Item.Properties().m_41487_(1).m_41499_(tier.m_6609_() * 4 / 3));
        this.id = id;
    }

    @Override
    public CreativeModeTab getTab() {
        return BuiltInRegistries.f_279662_.m_6246_(CreativeModeTabs.f_256869_);
    }

    public int getId() {
        return id;
    }

    @Override
    public String m_5671_(ItemStack stack) {
        // Id 2 gives corail_platform.item.crown_2, one key per crown variant.
        return "corail_platform.item.crown_" + id;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos blockpos = context.m_8083_();
        BlockState blockstate = level.m_8055_(blockpos);
        if (blockstate.m_60713_(ModBlocks.CHUCK.get())) {
            ItemStack itemStack = context.m_43722_();
            // If the chuck refuses the crown, control falls through to the crown check, which
            // fails on a chuck block, so PASS is returned.
            if (BlockChuck.setCrown(level, blockpos, blockstate, context.m_43719_(), itemStack)) {
                return InteractionResult.m_19078_(level.f_46443_);
            }
        }
        // Only a crown block whose head value is 0 takes a crown; the block is changed only where
        // level.f_46443_ is false, yet both sides return the same kind of result.
        if (blockstate.m_60713_(ModBlocks.CROWN.get()) && BlockCrown.getHead(blockstate) == 0) {
            ItemStack itemStack = context.m_43722_();
            if (!level.f_46443_) {
                BlockCrown.setCrown(level, blockpos, blockstate, itemStack);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean isBookEnchantable(ItemStack stack, ItemStack book) {
        // A book qualifies when any one of its enchantments is on the table list, even if others
        // on it are not.
        return EnchantmentHelper.m_44831_(book).entrySet().stream().anyMatch(p -> canApplyAtEnchantingTable(stack, p.getKey()));
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        return enchantment == Enchantments.f_44986_
                || enchantment == Enchantments.f_44987_
                || enchantment == Enchantments.f_44962_
                || enchantment == Enchantments.f_44984_
                || enchantment == Enchantments.f_44985_;
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState blockState) {
        // The block must carry the same tag the tool mines, and TierSortingRegistry must rank this
        // tool's tier high enough for it.
        return blockState.m_204336_(BlockTags.f_144282_) && TierSortingRegistry.isCorrectTierForDrops(this.m_43314_(), blockState);
    }
}
