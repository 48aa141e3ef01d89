// Stand-in for Minecraft's SoundType (nothing is played).
package net.minecraft.block;

public class SoundType {
    /**
     * Holds no volume, pitch or sounds, unlike Minecraft's.
     */
    public static final SoundType field_185853_f = new SoundType();
}
