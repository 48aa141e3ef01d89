// Stand-in for Minecraft's ClientboundTeleportEntityPacket: an entity's new position for clients.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundTeleportEntityPacket implements Packet<ClientGamePacketListener> {
    public final Vec3 position;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.position = entity.m_20182_();
    }
}
