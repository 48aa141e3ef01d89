// Stand-in for Minecraft's SoundEvents: the sounds this project plays.
package net.minecraft.sounds;

public class SoundEvents {
    /** Played when a platform cannot move. */
    public static final SoundEvent f_12374_ = new SoundEvent("f_12374_");
}
