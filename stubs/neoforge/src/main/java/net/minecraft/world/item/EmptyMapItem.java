// Stand-in for Minecraft's EmptyMapItem: using it makes a filled map where the player stands.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EmptyMapItem extends Item {
    public EmptyMapItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            // No use statistic or sound here, unlike the game's empty map, which awards the
            // statistic and plays a sound.
            stack.consume(1, player);
            ItemStack map = MapItem.create(serverLevel, player.getBlockX(), player.getBlockZ(), (byte) 0, true, false);
            if (stack.isEmpty()) {
                return InteractionResult.SUCCESS.heldItemTransformedTo(map);
            }
            if (!player.getInventory().add(map.copy())) {
                player.drop(map, false);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
