// Stand-in for Minecraft's item helpers.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public class ItemUtils {
    /** One of the held stack is used up; the result goes into the hand when it was the last, else into the inventory. */
    public static ItemStack createFilledResult(ItemStack held, Player player, ItemStack result) {
        boolean creative = player.getAbilities().instabuild;
        if (!creative) {
            held.shrink(1);
        }
        if (held.isEmpty()) {
            return result;
        }
        if (!creative || !player.getInventory().contains(result)) {
            if (!player.getInventory().add(result)) {
                player.drop(result, false);
            }
        }
        return held;
    }
}
