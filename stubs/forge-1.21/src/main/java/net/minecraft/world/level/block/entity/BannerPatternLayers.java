// Stand-in for Minecraft's banner pattern layers component.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public record Layer(String pattern, DyeColor color) {
    }
}
