// Stand-in for NeoForge's OnDatapackSyncEvent: data packs are sent to one player who joins, or to all on reload (player null).
package net.neoforged.neoforge.event;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public OnDatapackSyncEvent(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public List<ServerPlayer> getRelevantPlayers() {
        return player != null ? List.of(player) : server.getPlayerList().getPlayers();
    }
}
