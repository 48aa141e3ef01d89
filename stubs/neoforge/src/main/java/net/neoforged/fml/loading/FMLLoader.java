// Stand-in for NeoForge's FMLLoader: the loader's state; the stand-in host is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
    private static final FMLLoader CURRENT = new FMLLoader();

    public static FMLLoader getCurrent() {
        return CURRENT;
    }

    public Dist getDist() {
        return Dist.CLIENT;
    }
}
