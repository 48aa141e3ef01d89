// Stand-in for Minecraft's DustParticleOptions: the redstone dust particle.
package net.minecraft.core.particles;

public class DustParticleOptions implements ParticleOptions {
    public static final DustParticleOptions f_123656_ = new DustParticleOptions();
}
