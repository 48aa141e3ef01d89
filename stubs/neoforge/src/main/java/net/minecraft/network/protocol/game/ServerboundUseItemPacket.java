// Stand-in for Minecraft's ServerboundUseItemPacket: the client asks the server to use the item in a hand.
package net.minecraft.network.protocol.game;

import net.minecraft.world.InteractionHand;

public record ServerboundUseItemPacket(InteractionHand hand, int sequence, float yRot, float xRot) {
}
