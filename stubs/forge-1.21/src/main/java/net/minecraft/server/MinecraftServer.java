// Stand-in for Minecraft's server: one overworld level, its registries and its recipes.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerLevel overworld;

    public MinecraftServer() {
        overworld = new ServerLevel(this, RegistryAccess.BUILTIN);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Puts a new player into the overworld. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(overworld, name);
        overworld.addFreshEntity(player);
        return player;
    }

    /**
     * Ticks only the overworld; Minecraft's tickServer takes a time check and also ticks the other
     * levels.
     */
    public void tickServer() {
        overworld.tick();
    }
}
