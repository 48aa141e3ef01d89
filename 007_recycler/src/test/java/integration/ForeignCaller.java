package integration;

import net.minecraft.client.gui.screen.inventory.ContainerScreen;

/** Code of another mod, outside the recycler's and the game's packages. */
public final class ForeignCaller {
    private ForeignCaller() {
    }

    /**
     * This compiles only while the getter stays reachable from another package.
     */
    public static Object containerOf(ContainerScreen<?> screen) {
        return screen.func_212873_a_();
    }
}
