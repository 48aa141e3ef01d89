// Stand-in for Minecraft's recipe input.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
