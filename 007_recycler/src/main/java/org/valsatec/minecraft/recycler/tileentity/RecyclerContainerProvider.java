// A block entity that hands each player the recycler they work with.
package org.valsatec.minecraft.recycler.tileentity;

import net.minecraft.entity.player.PlayerEntity;

public interface RecyclerContainerProvider {
    /**
     * Hex of hashCode, so two instances can share an id.
     */
    default String getId() {
        return Integer.toHexString(hashCode());
    }

    RecyclerContainer getContainer(PlayerEntity player);

    void destroy();
}
