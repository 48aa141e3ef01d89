// Stand-in for Minecraft's LocalPlayer: the members this project calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

/**
 * A client player holding its connection; Minecraft's constructor also takes stats and a recipe
 * book.
 */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level);
        this.connection = connection;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }
}
