/*
 * Carries a recycler command from client to server as an action plus a block position. toBytes
 * writes the action's ordinal and then the position, and fromBytes reads them back in that order.
 * On the server, handle finds the tile entity at that position in the sender's world, asks it for
 * a controller for that player, and calls the command method that matches the action.
 */
package org.valsatec.minecraft.recycler.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.network.NetworkEvent;

import org.valsatec.minecraft.recycler.ModRecycler;
import org.valsatec.minecraft.recycler.tileentity.RecyclerController;
import org.valsatec.minecraft.recycler.tileentity.RecyclerControllerProvider;

public class ServerRecyclerMessage {
    
    /**
     * Constants travel as their ordinal, so both sides need the same order; reordering or
     * inserting constants changes which command a sent number means.
     */
    public enum RecyclerAction {
        START, CANCEL, TOGGLE_AUTO, TAKE_ALL, BROWSE_RECIPE
    }

    private final RecyclerAction action;
    private final BlockPos pos;

    public ServerRecyclerMessage(RecyclerAction action, BlockPos pos) {
        this.action = action;
        this.pos = pos;
    }
    
    static ServerRecyclerMessage fromBytes(PacketBuffer buf) {
        // A short outside the range of constants makes values() throw instead of producing a
        // message.
        return new ServerRecyclerMessage(RecyclerAction.values()[buf.readShort()], buf.func_179259_c());
    }

    static void toBytes(ServerRecyclerMessage msg, PacketBuffer buf) {
        buf.writeShort(msg.action.ordinal());
        buf.func_179255_a(msg.pos);
    }

    static class Handler {

        static void handle(final ServerRecyclerMessage message, Supplier<NetworkEvent.Context> ctx) {
            // The lookup and command run in the queued task, not in the network call itself.
            ctx.get().enqueueWork(() -> {
                ServerPlayerEntity player = ctx.get().getSender();
                // Messages with no sending player are dropped without a log entry.
                if (player != null) {
                    final TileEntity tileEntity = player.field_70170_p.func_175625_s(message.pos);
                    if (tileEntity instanceof RecyclerControllerProvider) {
                        // A null controller means the provider refused this player, which is
                        // logged below as illegal access.
                        final RecyclerController playerController = ((RecyclerControllerProvider) tileEntity).getController(player);
                        if (playerController != null) {
                            switch (message.action) {
                                case START:
                                    playerController.commandStarted();
                                    break;
                                case CANCEL:
                                    playerController.commandCancelled();
                                    break;
                                case TOGGLE_AUTO:
                                    playerController.commandStartedPermanently();
                                    break;
                                case TAKE_ALL:
                                    playerController.commandTakeAll();
                                    break;
                                case BROWSE_RECIPE:
                                    playerController.commandBrowse();
                                    break;
                            }
                        } else {
                            ModRecycler.LOGGER.warn("Illegal access to tile entity by {} at {}", player, message.pos);
                        }
                    } else {
                        ModRecycler.LOGGER.warn("Tile entity at {} isn't a playaer controllable", message.pos);
                    }
                }
            });
            // The packet is marked handled at once, before the queued work has run.
            ctx.get().setPacketHandled(true);
        }
    }
}
