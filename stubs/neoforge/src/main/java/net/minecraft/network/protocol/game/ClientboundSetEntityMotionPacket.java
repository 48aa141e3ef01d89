// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int id, Vec3 movement) implements Packet<Object> {
    /**
     * The id is always 0 here, while Minecraft takes the entity's id.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(0, entity.getDeltaMovement());
    }
}
