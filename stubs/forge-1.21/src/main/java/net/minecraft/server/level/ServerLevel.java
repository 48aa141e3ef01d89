// Stand-in for Minecraft's server level: ticks its block entities and players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, RegistryAccess registryAccess) {
        super(false, registryAccess);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Builds a fresh list on each call; Minecraft's returns its own player list.
     */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (e instanceof ServerPlayer p) {
                players.add(p);
            }
        }
        return players;
    }

    /** One game tick: block entity tickers, then each player with its tick events. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        // Looks up tickers from each block's EntityBlock on every tick; Minecraft binds them once,
        // when the block entity joins its chunk.
        for (BlockEntity be : List.copyOf(blockEntities().values())) {
            if (be.getBlockState().getBlock() instanceof EntityBlock block && !be.isRemoved()) {
                BlockEntityTicker ticker = block.getTicker(this, be.getBlockState(), be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
                }
            }
        }
        for (Player player : players()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent.Pre(player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent.Post(player));
        }
    }
}
