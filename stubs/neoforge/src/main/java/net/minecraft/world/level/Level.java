// Stand-in for Minecraft's Level: a world with its registries and random source.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;

public class Level {
    private final RegistryAccess registryAccess;
    public final RandomSource random = RandomSource.create();

    public Level(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public RandomSource getRandom() {
        return random;
    }
}
