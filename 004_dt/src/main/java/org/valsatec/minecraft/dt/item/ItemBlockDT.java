/*
 * Block item, limited to one per stack, that fires the crafting trigger matching whichever
 * registered block it places.
 */
package org.valsatec.minecraft.dt.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModTriggers;

public class ItemBlockDT extends BlockItem implements ItemBase {

    public ItemBlockDT(Block block) {
        // Resolves to this class's getBuilder, not ItemBase's, because interface static methods
        // are not inherited; that is what caps the stack at 1.
        super(block, getBuilder());
    }

    @Override
    public void onCraftedBy(ItemStack stack, Level level, Player player) {
        // Triggers run only on the server. The client side returns early, and the server-side
        // player is cast to ServerPlayer.
        if (level.isClientSide) {
            return;
        }

        onCraftedBy(stack, (ServerPlayer) player);
    }

    /**
     * The checks are independent ifs, each comparing the placed block to one registry entry.
     */
    public void onCraftedBy(ItemStack stack, ServerPlayer player) {
        if (getBlock() == ModBlocks.DT.get()) {
            ModTriggers.BUILD_DT.trigger(player);
        }

        if (getBlock() == ModBlocks.DT_W.get()) {
            ModTriggers.BUILD_DT_W.trigger(player);
        }

        if (getBlock() == ModBlocks.DT_W_C.get()) {
            ModTriggers.BUILD_DT_W_C.trigger(player);
        }

        if (getBlock() == ModBlocks.DT_W_C_F.get()) {
            ModTriggers.BUILD_DT_W_C_F.trigger(player);
        }

        if (getBlock() == ModBlocks.DT_A.get()) {
            ModTriggers.BUILD_DT_A.trigger(player);
        }
    }

    protected static Item.Properties getBuilder() {
        return ItemBase.getBuilder().stacksTo(1);
    }
}
