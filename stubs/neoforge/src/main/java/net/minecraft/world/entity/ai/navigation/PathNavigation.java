// Stand-in for Minecraft's PathNavigation: a mob's path, which may be stopped; no paths are walked here.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {
    }
}
