/*
 * Client-to-server packet that carries one Action for the table screen a player has open. It is
 * encoded as the short ordinal of the Action and decoded by indexing Action.values(), so both
 * sides need the same enum order. On the server, the handler queues work that looks up the
 * sender's open menu and routes the action either to the table's DTController or to the
 * ContainerTable itself.
 */
package org.valsatec.minecraft.dt.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.tileentity.DTController;

public class ServerMessageTable
{
    private final Action action;

    public ServerMessageTable(ServerMessageTable.Action action)
    {
        this.action = action;
    }

    static ServerMessageTable fromBytes(final FriendlyByteBuf buf)
    {
        // Example: a short of 1 decodes to CANCEL, because it indexes the second enum constant.
        return new ServerMessageTable(ServerMessageTable.Action.values()[buf.readShort()]);
    }

    static void toBytes(ServerMessageTable msg, final FriendlyByteBuf buf)
    {
        buf.writeShort(msg.action.ordinal());
    }

    static class Handler
    {
        static void handle(final ServerMessageTable message, final Supplier<NetworkEvent.Context> ctx)
        {
            // The dispatch is queued rather than run here, and the packet is marked handled
            // straight after queuing, without waiting for the work to run.
            ctx.get().enqueueWork(() ->
            {
                ServerPlayer player = ctx.get().getSender();
                // A packet with no sending player is dropped.
                if (player == null) return;
                AbstractContainerMenu container = player.f_36096_;
                // The action only applies when the sender's open menu is a ContainerTable; any
                // other menu only logs a warning.
                if (container instanceof ContainerTable)
                {
                    DTController playerController = (DTController) ((ContainerTable) container).getTable();
                    switch (message.action)
                    {
                        case START:
                            playerController.commandStarted();
                            break;
                        case CANCEL:
                            // CANCEL calls two controller methods, commandCancelled first and then
                            // commandCancel.
                            playerController.commandCancelled();
                            playerController.commandCancel();
                            break;
                        case TOGGLE_AUTO:
                            playerController.commandStartedPermanently();
                            break;
                        case NEXT:
                            playerController.commandBrowse();
                            break;
                        // The HEAD_S and HEAD_D actions go to the container with the player, not
                        // to the controller.
                        case HEAD_S:
                            ((ContainerTable) container).commandHeadS(player);
                            break;
                        case HEAD_D:
                            ((ContainerTable) container).commandHeadD(player);
                            break;
                        case CREATE:
                            playerController.commandCreate();
                            break;
                        case COMMIT:
                            playerController.commandCommit();
                            break;
                        case REMOVE:
                            playerController.commandRemove();
                            break;
                        case ENABLE:
                            playerController.commandEnable();
                            break;
                    }
                }
                else
                {
                    ModDT.LOGGER.warn("Controller isn't a player controllable");
                }

            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Constant order is the wire format: adding or reordering entries shifts the ordinals, which
     * changes what older senders mean.
     */
    public static enum Action
    {
        START, CANCEL, TOGGLE_AUTO, NEXT, HEAD_S, HEAD_D, CREATE, COMMIT, REMOVE, ENABLE;
    }
}
