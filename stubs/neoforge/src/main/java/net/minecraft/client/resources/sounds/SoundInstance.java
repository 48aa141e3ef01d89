// Stand-in for Minecraft's SoundInstance: the members this project calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /**
     * Each coordinate defaults to 0 in this stub, where Minecraft leaves getX, getY and getZ
     * abstract for each sound to give.
     */
    default double getX() {
        return 0;
    }

    default double getY() {
        return 0;
    }

    default double getZ() {
        return 0;
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
