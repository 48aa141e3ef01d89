// Stand-in for Minecraft's MinecraftServer: one overworld level and the recipe manager.
package net.minecraft.server;

import net.minecraft.item.crafting.RecipeManager;
import net.minecraft.world.World;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final World overworld = new World(this, false);

    public RecipeManager func_199529_aN() {
        return recipeManager;
    }

    public World func_241755_D_() {
        return overworld;
    }
}
