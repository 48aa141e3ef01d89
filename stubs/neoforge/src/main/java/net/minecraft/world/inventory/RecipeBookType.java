// Stand-in for Minecraft's RecipeBookType: the members this project calls.
package net.minecraft.world.inventory;

public enum RecipeBookType {
    CRAFTING, FURNACE, BLAST_FURNACE, SMOKER
}
