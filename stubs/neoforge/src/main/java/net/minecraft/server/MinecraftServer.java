// Stand-in for Minecraft's MinecraftServer: one overworld level, the loaded registries and the loot modifiers.
package net.minecraft.server;
import net.minecraft.server.players.PlayerList;

import net.minecraft.world.item.crafting.RecipeManager;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<IGlobalLootModifier> lootModifiers = new ArrayList<>();

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** The global loot modifiers the data packs list, in their order. */
    public List<IGlobalLootModifier> getLootModifiers() {
        return lootModifiers;
    }

    private final PlayerList playerList = new PlayerList();

    public PlayerList getPlayerList() {
        return playerList;
    }

    private final RecipeManager recipeManager = new RecipeManager();

    /** The recipes the data packs add and the mods' code finds. */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
