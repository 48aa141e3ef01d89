// Stand-in for Minecraft's Channel: the members this project calls.
package com.mojang.blaze3d.audio;

/** A playing sound's source: its volume, pitch and whether it plays or is paused (OpenAL state). */
public class Channel {
    public static final int PLAYING = 4114;
    public static final int PAUSED = 4115;
    private float volume = 1.0f;
    private float pitch = 1.0f;
    private int state = PLAYING;

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getPitch() {
        return pitch;
    }

    public int getState() {
        return state;
    }

    public void pause() {
        if (state == PLAYING) {
            state = PAUSED;
        }
    }

    public void unpause() {
        if (state == PAUSED) {
            state = PLAYING;
        }
    }
}
