// A block entity that takes a player's commands.
package org.valsatec.minecraft.recycler.tileentity;

import net.minecraft.entity.player.ServerPlayerEntity;

public interface RecyclerControllerProvider {
    /**
     * Takes a server player, so controllers are requested server-side only.
     */
    RecyclerController getController(ServerPlayerEntity player);
}
