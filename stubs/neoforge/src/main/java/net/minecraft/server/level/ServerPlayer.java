// Stand-in for Minecraft's ServerPlayer: the members this project calls.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private boolean disconnected;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    public int awardRecipes(List<RecipeHolder<?>> recipes) {
        // Counts every recipe and records none; Minecraft counts only recipes new to the player.
        return recipes.size();
    }
}
