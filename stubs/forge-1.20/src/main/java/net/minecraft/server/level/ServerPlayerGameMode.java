// Stand-in for Minecraft's ServerPlayerGameMode: runs a player's clicks as the server does.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** A click with an item in the air. */
    public InteractionResult useItem(Level level, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        player.setItemInHand(hand, result.object());
        return result.result();
    }

    /** A click on a block: the block acts first, then the held item. */
    public InteractionResult useItemOn(Level level, InteractionHand hand, BlockHitResult hit) {
        // The block always acts first; Minecraft skips it while a sneaking player holds an item.
        InteractionResult result = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
        if (result.consumesAction()) {
            return result;
        }
        ItemStack stack = player.m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
    }
}
