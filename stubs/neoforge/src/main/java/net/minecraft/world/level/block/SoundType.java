// Stand-in for Minecraft's SoundType.
package net.minecraft.world.level.block;

/**
 * Only a name, unlike Minecraft's, which holds volume, pitch and sounds.
 */
public record SoundType(String name) {
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType WET_SPONGE = new SoundType("wet_sponge");
}
