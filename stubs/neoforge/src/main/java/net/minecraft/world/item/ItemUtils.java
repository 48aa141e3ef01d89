// Stand-in for Minecraft's ItemUtils: the members this project calls.
package net.minecraft.world.item;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    private ItemUtils() {
    }

    /** The player starts using the item in hand (drinking, eating...). */
    public static InteractionResult startUsingInstantly(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** One item of the stack becomes the result; in creative the stack stays and the result is added once. */
    public static ItemStack createFilledResult(ItemStack empty, Player player, ItemStack filled) {
        boolean creative = player.hasInfiniteMaterials();
        if (creative) {
            if (!player.getInventory().contains(filled)) {
                player.getInventory().add(filled);
            }
            return empty;
        }
        empty.shrink(1);
        if (empty.isEmpty()) {
            return filled;
        }
        if (!player.getInventory().add(filled)) {
            player.drop(filled, false);
        }
        return empty;
    }
}
