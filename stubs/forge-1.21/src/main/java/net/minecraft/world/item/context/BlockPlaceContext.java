// Stand-in for Minecraft's block placing context.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, BlockPos pos, Direction face) {
        super(level, player, hand, pos, face);
    }

    /** The player's facing first, then the others, as a placer looks. */
    public Direction[] getNearestLookingDirections() {
        Direction first = getPlayer() == null ? Direction.NORTH : getPlayer().getDirection();
        Direction[] result = new Direction[6];
        result[0] = first;
        int i = 1;
        // The rest follow enum order here, unlike Minecraft, which orders all six by the player's
        // look.
        for (Direction d : Direction.values()) {
            if (d != first) {
                result[i++] = d;
            }
        }
        return result;
    }

    public Direction getHorizontalDirection() {
        return getPlayer() == null ? Direction.NORTH : getPlayer().getDirection();
    }
}
