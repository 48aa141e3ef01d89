/*
 * Network message carrying a list of structure id strings from server to client. It is encoded as
 * an int count followed by each string in UTF form, and decoding reads them back in the same
 * order. Handling queues an update that hands the list to ItemBase.setStructures with the client's
 * current level.
 */
package org.valsatec.minecraft.adventurer.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ClientBoundSendStructuresCommand implements CustomPacketPayload {
  /**
   * Identifies this payload on the wire; PacketHandler registers the codec and handler under it.
   */
  public static final CustomPacketPayload.Type<ClientBoundSendStructuresCommand> TYPE = new Type<>(Utils.modResource("channel"));

  private final List<String> structures;

  @Override
  public Type<ClientBoundSendStructuresCommand> type() {
    return TYPE;
  }

  @Override
  public ClientboundCustomPayloadPacket toVanillaClientbound() {
    return CustomPacketPayload.super.toVanillaClientbound();
  }

  @Override
  public ServerboundCustomPayloadPacket toVanillaServerbound() {
    return CustomPacketPayload.super.toVanillaServerbound();
  }

  public ClientBoundSendStructuresCommand(List<String> structures) {
    this.structures = structures;
  }

  static ClientBoundSendStructuresCommand fromBytes(RegistryFriendlyByteBuf bb) {
    // The count written by toBytes sizes the list; a negative count makes the ArrayList
    // constructor throw.
    int size = bb.readInt();
    List<String> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      list.add(bb.readUtf());
    }
    return new ClientBoundSendStructuresCommand(list);
  }

  static void toBytes(RegistryFriendlyByteBuf bb, ClientBoundSendStructuresCommand msg) {
    bb.writeInt(msg.structures.size());
    for (String x : msg.structures) {
      bb.writeUtf(x);
    }
  }

  static void handle(ClientBoundSendStructuresCommand message, IPayloadContext context) {
    // enqueueWork defers the call off the network thread, so the client level is touched on the
    // game thread.
    context.enqueueWork(() -> ItemBase.setStructures(Minecraft.getInstance().level, message.structures));
  }
}
