/*
 * Carries a recycler button action and a block position from client to server and applies it
 * there. fromBytes and toBytes must mirror each other: the action travels as its enum ordinal in a
 * short, followed by the position. Handler.handle queues the real work through the network
 * context. The queued work resolves the sending player's controller for the tile entity at pos and
 * dispatches the action to one command method.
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

public class ServerMessageRecycler {
    private final RecyclerAction action;

    private final BlockPos pos;

    public ServerMessageRecycler(RecyclerAction action, BlockPos pos) {
        this.action = action;
        this.pos = pos;
    }

    /**
     * Reads fields in the same order toBytes writes them. An ordinal outside the enum range throws
     * ArrayIndexOutOfBoundsException here.
     */
    static ServerMessageRecycler fromBytes(PacketBuffer buf) {
        return new ServerMessageRecycler(RecyclerAction.values()[buf.readShort()], buf.func_179259_c());
    }

    static void toBytes(ServerMessageRecycler msg, PacketBuffer buf) {
        buf.writeShort(msg.action.ordinal());
        buf.func_179255_a(msg.pos);
    }

    static class Handler {
        static void handle(ServerMessageRecycler message, Supplier<NetworkEvent.Context> ctx) {
            // The packet is marked handled right after queuing, whatever the queued work later
            // finds.
            ctx.get().enqueueWork(() -> {
                ServerPlayerEntity player = ctx.get().getSender();
                if (player != null) {
                    TileEntity tileEntity = player.field_70170_p.func_175625_s(message.pos);
                    if (tileEntity instanceof RecyclerControllerProvider) {
                        RecyclerController playerController = ((RecyclerControllerProvider) tileEntity).getController(player);
                        // A null controller means the provider gave this player no access; that
                        // case is logged as illegal access and otherwise ignored.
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
            
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Only the ordinal is sent, so the order of these constants is part of the packet format.
     */
    public enum RecyclerAction {
        START, CANCEL, TOGGLE_AUTO, TAKE_ALL, BROWSE_RECIPE
    }
}
