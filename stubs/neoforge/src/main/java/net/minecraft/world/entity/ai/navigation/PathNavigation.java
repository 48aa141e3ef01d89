// Stand-in for Minecraft's PathNavigation: whether a mob follows a path.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean moving;

    public void moveTo(double x, double y, double z) {
        moving = true;
    }

    public boolean isInProgress() {
        return moving;
    }

    public void stop() {
        moving = false;
    }
}
