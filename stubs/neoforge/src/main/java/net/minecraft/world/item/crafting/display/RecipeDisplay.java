// Stand-in for Minecraft's RecipeDisplay: the members this project calls.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();
}
