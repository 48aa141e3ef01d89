// Stand-in for Minecraft's SoundEvents: the vanilla sounds this project plays.
package net.minecraft.util;

public class SoundEvents {
    public static final SoundEvent field_187649_bu = new SoundEvent(new ResourceLocation("item.flintandsteel.use"));
}
