// Stand-in for Minecraft's Spawner: a block entity that spawns mobs.
package net.minecraft.world.level;

public interface Spawner {
}
