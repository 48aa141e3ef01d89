// Stand-in for Minecraft's ServerLevel: a level that a server runs.
package net.minecraft.server.level;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }
}
