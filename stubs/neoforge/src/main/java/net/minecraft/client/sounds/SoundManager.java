// Stand-in for Minecraft's SoundManager: the members this project calls.
package net.minecraft.client.sounds;

public class SoundManager {
    public final SoundEngine soundEngine = new SoundEngine();
}
