/*
 * Block item shared by the recycler blocks: it fires the ModTriggers entry matching whichever
 * block it wraps, and it reuses that block's key.
 */
package org.valsatec.minecraft.recycler.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItem;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.valsatec.minecraft.recycler.registry.ModBlocks;
import org.valsatec.minecraft.recycler.registry.ModTabs;
import org.valsatec.minecraft.recycler.registry.ModTriggers;

public class ItemBlockRecycler extends BlockItem {

    public ItemBlockRecycler(Block block) {
        super(block, new Properties().func_200916_a(ModTabs.TAB_RECYCLER).func_200917_a(64));
    }

    @Override
    public void func_77622_d(ItemStack stack, World world, PlayerEntity player) {
        // There are two separate checks against ModBlocks entries, so a block item that wraps
        // neither block fires nothing.
        if (super.func_179223_d() == ModBlocks.RECYCLER)
            ModTriggers.BUILD_RECYCLER.trigger(player);

        if (super.func_179223_d() == ModBlocks.RECYCLER_END)
            ModTriggers.BUILD_RECYCLER_END.trigger(player);
    }

    @Override
    public String func_77658_a() {
        // Uses the wrapped block's key, so the item and the placed block share one name.
        return super.func_179223_d().func_149739_a();
    }
}
