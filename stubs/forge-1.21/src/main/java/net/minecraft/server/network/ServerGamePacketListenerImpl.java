// Stand-in for Minecraft's server-side connection of a player: packets to the client are dropped, the client being this process.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Connection connection;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.connection = new Connection(player);
    }

    public void send(Packet packet) {
    }

    public Connection getConnection() {
        return connection;
    }
}
