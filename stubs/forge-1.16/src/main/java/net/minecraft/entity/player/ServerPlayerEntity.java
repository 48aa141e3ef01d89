// Stand-in for Minecraft's ServerPlayerEntity: adds its recipe book and advancements.
package net.minecraft.entity.player;

import net.minecraft.advancements.PlayerAdvancements;
import net.minecraft.item.crafting.ServerRecipeBook;
import net.minecraft.world.World;

public class ServerPlayerEntity extends PlayerEntity {
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayerEntity(World world, String name) {
        super(world, name);
    }

    public ServerRecipeBook func_192037_E() {
        return recipeBook;
    }

    public PlayerAdvancements func_192039_O() {
        return advancements;
    }
}
