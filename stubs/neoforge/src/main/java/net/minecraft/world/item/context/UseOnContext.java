// Stand-in for Minecraft's UseOnContext: who uses which item on which block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    /**
     * The stack argument is ignored: getItemInHand reads the player's hand, whereas the game
     * returns this stack.
     */
    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getClickedPos() {
        return hit.getBlockPos();
    }

    public ItemStack getItemInHand() {
        return player.getItemInHand(hand);
    }
}
