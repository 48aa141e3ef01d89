// Stand-in for Minecraft's DispensibleContainerItem: the members this project calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface DispensibleContainerItem {
    default void checkExtraContent(Player player, Level level, ItemStack stack, BlockPos pos) {
    }
}
