// Stand-in for Minecraft's block entity data packet.
package net.minecraft.network.protocol.game;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Holds only the tag; Minecraft's also carries the position and the block entity type.
 */
public record ClientboundBlockEntityDataPacket(CompoundTag tag) implements Packet {
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getUpdateTag(be.getLevel() == null ? RegistryAccess.BUILTIN : be.getLevel().registryAccess()));
    }

    public CompoundTag getTag() {
        return tag;
    }
}
