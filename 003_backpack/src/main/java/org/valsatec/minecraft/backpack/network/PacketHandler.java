/*
 * Registers the mod's single serverbound payload and sends it from the client under a shared
 * throttle. STREAM_CODEC adapts ServerMessage's static toBytes and fromBytes. The handler
 * registered under protocol version "1" hands received messages to ServerMessage.handle.
 * sendToServer drops any message that comes within 300 ms of its last send, canSendToServer
 * applies the same test without recording anything, and sentToServerNoDelay skips the test.
 */
package org.valsatec.minecraft.backpack.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketHandler
{
  public static final StreamCodec<RegistryFriendlyByteBuf, ServerMessage> STREAM_CODEC = StreamCodec.of((buffer, message) -> ServerMessage.toBytes((RegistryFriendlyByteBuf) buffer, (ServerMessage)message), buffer -> ServerMessage.fromBytes((RegistryFriendlyByteBuf) buffer));

  @SubscribeEvent
  public static void handleRegisterPayloadHandlersEvent(RegisterPayloadHandlersEvent event)
  {
    // Version string both sides must share for this payload to be accepted.
    PayloadRegistrar registrar = event.registrar("1");
    registrar.playToServer(ServerMessage.TYPE, STREAM_CODEC, (message, context)->ServerMessage.handle(message, context));
  }

  /**
   * Millisecond time of the last throttled send. It starts at 0, so the first message always
   * passes.
   */
  private static long lastTickTimestamp;

  public static <T extends CustomPacketPayload> boolean canSendToServer()
  {
    long now = System.currentTimeMillis();
    if(now < lastTickTimestamp +300)
    {
      return false;
    }else
      return true;
  }

  public static <T extends CustomPacketPayload> void sendToServer(T message)
  {
    long now = System.currentTimeMillis();
    // Example: with the last send at 1000 ms, a call at 1299 is dropped silently, while one at
    // 1300 goes out and becomes the new reference.
    if(now < lastTickTimestamp +300)
    {
      return;
    }
    lastTickTimestamp = now;

    sentToServerNoDelay(message);
  }

  public static <T extends CustomPacketPayload> void sentToServerNoDelay(T message) {
    LocalPlayer player = Minecraft.getInstance().player;
    // Without a local player, for example when not in a world, the message is discarded.
    if (player != null) {
      player.connection.send(message);
    }
  }

  public static void sendToServer(ServerMessage.Action action, Object ...parameters)
  {
    sendToServer(new ServerMessage(action, parameters));
  }
}
