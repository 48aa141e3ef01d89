/*
 * Creates the mod's single network channel when the class loads and registers the book message on
 * it as id 0. sendToServer sends a message over the local player's connection and drops it without
 * error when there is no player, for example before a world is joined.
 */
package org.valsatec.minecraft.dt.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.SimpleChannel;

import org.valsatec.minecraft.dt.util.Utils;

public class PacketHandler {
    private static final int PROTOCOL_VERSION = 1;
    public static final SimpleChannel CHANNEL = ChannelBuilder.named(Utils.modResource("channel"))
            .networkProtocolVersion(PROTOCOL_VERSION)
            .simpleChannel();

    static {
        // The id and the encoder/decoder pair must be the same on client and server;
        // consumerMainThread runs the handler on the main thread.
        CHANNEL.messageBuilder(ServerMessageBook.class, 0)
                .encoder(ServerMessageBook::toBytes)
                .decoder(ServerMessageBook::fromBytes)
                .consumerMainThread(ServerMessageBook.Handler::handle)
                .add();
    }

    public static <T> void sendToServer(T message) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            CHANNEL.send(message, player.connection.getConnection());
        }
    }
}
