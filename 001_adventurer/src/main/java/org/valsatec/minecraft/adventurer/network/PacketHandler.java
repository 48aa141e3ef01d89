/*
 * Wires the structure-list message into NeoForge networking. STREAM_CODEC adapts the command's
 * static encode and decode methods, and the payload-registration event registers the message as
 * server-to-client under version "1". sendToClient pushes any payload to a single player.
 */
package org.valsatec.minecraft.adventurer.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketHandler {
  /**
   * The casts only narrow the generic lambda parameters; the write and read order lives in
   * ClientBoundSendStructuresCommand.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, ClientBoundSendStructuresCommand> STREAM_CODEC = StreamCodec.of((b, m) -> ClientBoundSendStructuresCommand.toBytes((RegistryFriendlyByteBuf) b, (ClientBoundSendStructuresCommand) m), b -> ClientBoundSendStructuresCommand.fromBytes((RegistryFriendlyByteBuf) b));

  @SubscribeEvent
  public static void handleRegisterPayloadHandlersEvent(RegisterPayloadHandlersEvent event) {
    final PayloadRegistrar registrar = event.registrar("1");

    // Registered play-to-client only, so the payload is valid only in the server-to-client
    // direction.
    registrar.playToClient(ClientBoundSendStructuresCommand.TYPE, STREAM_CODEC, ClientBoundSendStructuresCommand::handle);
  }

  public static <T extends CustomPacketPayload> void sendToClient(ServerPlayer player, T command) {
    PacketDistributor.sendToPlayer(player, command);
  }
}
