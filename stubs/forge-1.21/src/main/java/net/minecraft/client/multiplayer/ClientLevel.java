// Stand-in for Minecraft's client level: the server level seen from the client.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.registryAccess());
        this.server = server;
    }

    /**
     * Lists the server level's players; Minecraft's client level lists only the players the server
     * has sent it.
     */
    public List<? extends Player> players() {
        return server.players();
    }
}
