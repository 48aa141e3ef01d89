// Stand-in for Minecraft's ParticleTypes: the particle kinds this project shows.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** Block fragments of a given state. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("block");
}
