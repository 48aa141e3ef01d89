// Stand-in for Minecraft's enchantment: its effects and minimum cost.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentMap;

public record Enchantment(DataComponentMap effects, int minCostBase) {
    public int getMinCost(int level) {
        // Base times level here; Minecraft adds a per-level step to a base cost.
        return minCostBase * level;
    }
}
