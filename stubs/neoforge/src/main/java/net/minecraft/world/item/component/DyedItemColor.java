// Stand-in for Minecraft's DyedItemColor: the members this project calls.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {
}
