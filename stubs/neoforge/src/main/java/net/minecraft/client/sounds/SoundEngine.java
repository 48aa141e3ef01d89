// Stand-in for Minecraft's SoundEngine: the members this project calls.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;

/** The sounds playing, each with its channel; nothing is heard. */
public class SoundEngine {
    public final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();

    public void play(SoundInstance sound) {
        instanceToChannel.put(sound, new ChannelAccess.ChannelHandle());
    }

    public void stop(SoundInstance sound) {
        instanceToChannel.remove(sound);
    }
}
