// Stand-in for Minecraft's UseOnContext: a player's click with an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hit;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    protected UseOnContext(UseOnContext other) {
        this(other.player, other.hand, other.hit);
    }

    public Player getPlayer() {
        return player;
    }

    public Level m_43725_() {
        // The level comes from the player here; Minecraft's context stores its own level, so it
        // also works with no player.
        return player.level();
    }

    public BlockPos m_8083_() {
        return hit.m_82425_();
    }

    public Direction m_43719_() {
        return hit.m_82434_();
    }

    public ItemStack m_43722_() {
        return player.m_21120_(hand);
    }

    /** The horizontal side the player looks toward. */
    public Direction m_8125_() {
        Direction[] byAngle = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return byAngle[(int) Math.floor(player.m_146908_() / 90.0 + 0.5) & 3];
    }
}
