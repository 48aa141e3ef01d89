// Stand-in for Minecraft's firework explosion component.
package net.minecraft.world.item.component;

public record FireworkExplosion(int shape) {
}
