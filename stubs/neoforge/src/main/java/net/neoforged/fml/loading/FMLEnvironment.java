// Stand-in for NeoForge's FMLEnvironment: the side the game runs on; the stand-in host is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return FMLLoader.getCurrent().getDist();
    }
}
