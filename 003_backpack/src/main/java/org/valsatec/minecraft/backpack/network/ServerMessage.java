/*
 * Serverbound payload carrying one Action plus whichever fields that action uses. On the wire it
 * is a short holding the action's ordinal, followed by the fields written by that constant's w
 * method. fromBytes reads them back in the same order through r. On the server, handle queues the
 * work onto the main thread. handleInternal then routes the action either to the player's open
 * BackpackContainer or to a container built for a backpack found on the player. The state, flags,
 * id and name fields are shared; each action fills only the ones it needs, and the rest keep their
 * defaults.
 */
package org.valsatec.minecraft.backpack.network;

import static org.valsatec.minecraft.backpack.util.Utils.equippedItem;
import static org.valsatec.minecraft.backpack.util.Utils.getValue;
import static org.valsatec.minecraft.backpack.util.Utils.modResource;
import static org.valsatec.minecraft.backpack.util.Utils.targetedItem;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.item.ItemBackpackUtils;
import org.valsatec.minecraft.backpack.registry.ModTags;

public class ServerMessage implements CustomPacketPayload
{
  /**
   * Payload type registered in PacketHandler together with STREAM_CODEC.
   */
  public static final CustomPacketPayload.Type<ServerMessage> TYPE = new CustomPacketPayload.Type<>(modResource("channel"));
  /**
   * Each constant may override three hooks: r(Object[]) fills fields from constructor arguments,
   * r(buf) reads them from the network, and w writes them. USE overrides none, so it travels as
   * the bare ordinal. The ordinal is the wire id, so adding or reordering constants changes the
   * format for both sides.
   */
  public enum Action
  {
    USE,
    TAB
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        // fromBytes constructs messages with no arguments, so an empty array must leave the fields
        // alone for r(buf) to fill.
        if(parameters.length ==0) return;
        // Expects a BackpackState; any other type throws ClassCastException.
        message.state = (BackpackState) parameters[0];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.state = BackpackState.read(buf);
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        message.state.write(buf);
      }
    },
    MOVE
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        // The cast unboxes an Integer; any other argument type throws ClassCastException.
        message.flags = (int) parameters[0];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        // Sent as one byte: only the low 8 bits survive, and readByte sign-extends, so 200 written
        // arrives as -56. TRANS, SWAP_L and SWAP_R use the same encoding.
        message.flags = buf.readByte();
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeByte(message.flags);
      }
    },
    TRANS
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        message.flags = (int) parameters[0];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.flags = buf.readByte();
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeByte(message.flags);
      }
    },
    SWAP_L
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        message.flags = (int) parameters[0];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.flags = buf.readByte();
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeByte(message.flags);
      }
    },
    SWAP_R
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        message.flags = (int) parameters[0];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.flags = buf.readByte();
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeByte(message.flags);
      }
    },
    NAME
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        message.id = (String) parameters[0];
        // NAME takes two String arguments; passing only one throws ArrayIndexOutOfBoundsException
        // here.
        message.name = (String) parameters[1];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.id = buf.readUtf();
        message.name = buf.readUtf();
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeUtf(message.id);
        buf.writeUtf(message.name);
      }
    },
    CLICK
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        message.id = (String) parameters[0];
        message.flags = (int) parameters[1];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.id = buf.readUtf();
        // Flags travel as a short, so only values from -32768 to 32767 arrive unchanged.
        message.flags = buf.readShort();
      }
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeUtf(message.id);
        buf.writeShort(message.flags);
      }
    },
    JET
    {
      protected void r(Object[] parameters, ServerMessage message)
      {
        if(parameters.length==0) return;
        message.flags = (int) parameters[0];
      }
      protected void r(FriendlyByteBuf buf, ServerMessage message)
      {
        message.flags = buf.readShort();
      }
      // note JET action/key is from client to server
      protected void w(FriendlyByteBuf buf, ServerMessage message)
      {
        buf.writeShort(message.flags);
      }
    },
    ;
    /**
     * No-op defaults for constants that carry no fields.
     */
    protected void r(Object[] parameters, ServerMessage message){}
    protected void r(FriendlyByteBuf buf, ServerMessage message){}
    protected void w(FriendlyByteBuf buf, ServerMessage message){}
  }

  /**
   * Fixed for the message's lifetime; it selects both the wire layout and the handler branch.
   */
  public final Action action;
  public BackpackState state;
  public int flags;
  public String id;
  public String name;

  public ServerMessage(Action action, Object ...parameters)
  {
    this.action = action;
    // The action casts the arguments by position into the fields it uses.
    this.action.r(parameters, this);
  }

  @Override
  public CustomPacketPayload.Type<ServerMessage> type()
  {
    return TYPE;
  }

  @Override
  public ClientboundCustomPayloadPacket toVanillaClientbound()
  {
    return CustomPacketPayload.super.toVanillaClientbound();
  }

  @Override
  public ServerboundCustomPayloadPacket toVanillaServerbound()
  {
    return CustomPacketPayload.super.toVanillaServerbound();
  }

  static ServerMessage fromBytes(RegistryFriendlyByteBuf buf)
  {
    // The index comes straight from the buffer; a value outside 0 to values().length-1 throws
    // ArrayIndexOutOfBoundsException while decoding.
    ServerMessage message = new ServerMessage(Action.values()[buf.readShort()]);
    message.action.r(buf, message);
    return message;
  }

  static void toBytes(RegistryFriendlyByteBuf buf, ServerMessage message)
  {
    // Ordinal first, matching the readShort in fromBytes, then the action's own fields.
    buf.writeShort(message.action.ordinal());
    message.action.w(buf, message);
  }

  static void handle(ServerMessage message, IPayloadContext context)
  {
    // The work is queued onto the main thread before it touches menus or items.
    context.enqueueWork(()-> {
      // Only server players are handled; for any other player the queued work does nothing.
      if (context.player() instanceof ServerPlayer player)
        handleInternal(message, player, context);
    });
  }

  private static void handleInternal(ServerMessage message, ServerPlayer player, IPayloadContext context)
  {
    // Spectators cannot trigger any action.
    if (player.isSpectator()) return;
    switch (message.action)
    {
      case USE ->
      {
        // The break only leaves the switch: with a backpack menu already open, USE does nothing.
        if(player.containerMenu instanceof BackpackContainer) break;
        // Otherwise the backpack returned by targetedItem is activated, with -1 as the last
        // argument.
        targetedItem(player, ModTags.backpacks).ifPresent(stack -> ItemBackpackUtils.activate(player.level(), player, stack, -1));
      }
      case TAB ->
      {
        // TAB only applies while a backpack menu is open; otherwise it is ignored.
        if(player.containerMenu instanceof BackpackContainer c)
          c.updateStateFromClient(player, message.state);
      }
      case MOVE ->
      {
        // getValue extracts four values from flags, by index 0 to 3. With no backpack menu open,
        // the move runs against the current menu and the targeted backpack stack.
        if(player.containerMenu instanceof BackpackContainer c)
          c.move(player, getValue(message.flags, 0), getValue(message.flags, 1), getValue(message.flags, 2), getValue(message.flags, 3));
        else targetedItem(player, ModTags.backpacks).ifPresent(stack -> BackpackContainer.move(player, player.containerMenu, getValue(message.flags, 0), getValue(message.flags, 1), getValue(message.flags, 2), getValue(message.flags, 3), stack));
      }
      case SWAP_L ->
      {
        if(player.containerMenu instanceof BackpackContainer c)
          c.swapL(player,message.flags);
        else
        {
          // Falls back to the off-hand item when no backpack is equipped; the tag check below
          // rejects it if it is not a backpack either.
          ItemStack stack = equippedItem(player, ModTags.backpacks).orElse(player.getOffhandItem());
          if(stack.is(ModTags.backpacks))
          {
            BackpackContainer container = ItemBackpackUtils.getContainer(player.level(), player, stack, -1, -1);
            container.swapL(player,message.flags);
            // The container is built here instead of opened, so its changes are pushed explicitly.
            container.broadcastChanges();
          }
        }
      }
      case SWAP_R  ->
      {
        if(player.containerMenu instanceof BackpackContainer c)
          c.swapR(player,message.flags);
        else
        {
          ItemStack stack = equippedItem(player, ModTags.backpacks).orElse(player.getOffhandItem());
          if(stack.is(ModTags.backpacks))
          {
            BackpackContainer container = ItemBackpackUtils.getContainer(player.level(), player, stack, -1, -1);
            container.swapR(player,message.flags);
            container.broadcastChanges();
          }
        }
      }
      // TRANS, NAME, CLICK and JET land here; dispatch receives the whole message and reads the
      // fields that action filled.
      default ->
      {
        if(player.containerMenu instanceof BackpackContainer c)
          c.dispatch(message);
        else
        {
          ItemStack stack = equippedItem(player, ModTags.backpacks).orElse(player.getOffhandItem());
          if(stack.is(ModTags.backpacks))
          {
            BackpackContainer container = ItemBackpackUtils.getContainer(player.level(), player, stack, -1, -1);
            container.dispatch(message);
          }
        }
      }
    }
  }
}
