// Stand-in for Minecraft's ClientPacketListener: the members this project calls.
package net.minecraft.client.multiplayer;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;

import java.util.function.Supplier;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final Supplier<ServerPlayer> server;

    /** A connection whose messages reach the server side as this server player's. */
    public ClientPacketListener(Supplier<ServerPlayer> server) {
        this.server = server;
    }

    private final java.util.List<Object> sent = new java.util.ArrayList<>();

    /** A vanilla packet to the server: kept in the order sent, for the host to act on. */
    public void send(ServerboundUseItemPacket packet) {
        sent.add(packet);
    }

    public java.util.List<Object> sent() {
        return sent;
    }

    public void send(CustomPacketPayload payload) {
        // Runs the server handler at once here; Minecraft sends the payload over the network.
        PayloadRegistrar.handleOnServer(payload, server.get());
    }
}
