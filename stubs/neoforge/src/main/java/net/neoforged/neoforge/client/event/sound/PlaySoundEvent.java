// Stand-in for NeoForge's PlaySoundEvent: the client is about to play a sound.
package net.neoforged.neoforge.client.event.sound;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.bus.api.Event;

public class PlaySoundEvent extends Event {
    private final String name;
    private final SoundInstance sound;

    public PlaySoundEvent(String name, SoundInstance sound) {
        this.name = name;
        this.sound = sound;
    }

    public String getName() {
        return name;
    }

    public SoundInstance getOriginalSound() {
        return sound;
    }
}
