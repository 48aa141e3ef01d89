// Stand-in for Minecraft's local player: the client's view of the server player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), "local");
        this.connection = new ClientPacketListener(serverPlayer);
        this.serverPlayer = serverPlayer;
    }

    /** Closes the client's menu and tells the server, which closes its own. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        serverPlayer.closeContainer();
    }
}
