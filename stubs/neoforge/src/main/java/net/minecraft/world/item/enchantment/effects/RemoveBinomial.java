// Stand-in for Minecraft's RemoveBinomial: the members this project calls.
package net.minecraft.world.item.enchantment.effects;

import net.minecraft.world.item.enchantment.LevelBasedValue;

/** Takes each of some items away with a chance by level. */
public record RemoveBinomial(LevelBasedValue chance) {
}
