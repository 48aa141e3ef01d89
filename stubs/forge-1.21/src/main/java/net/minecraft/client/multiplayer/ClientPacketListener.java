// Stand-in for Minecraft's client connection: its link to the server, and the search trees.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final Connection connection;
    private final SessionSearchTrees searchTrees;

    /**
     * Built here from a server player in the same process, not from Minecraft's connection and
     * session cookie.
     */
    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.connection = serverPlayer.connection.getConnection();
        this.searchTrees = new SessionSearchTrees(serverPlayer.serverLevel().getServer().getRecipeManager(), serverPlayer.registryAccess());
    }

    public Connection getConnection() {
        return connection;
    }

    public SessionSearchTrees searchTrees() {
        return searchTrees;
    }
}
