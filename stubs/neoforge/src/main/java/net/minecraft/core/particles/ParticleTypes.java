// Stand-in for Minecraft's ParticleTypes: the members this project calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleType<SpellParticleOption> INSTANT_EFFECT = new ParticleType<>();
    public static final SimpleParticleType FIREWORK = new SimpleParticleType();

    private ParticleTypes() {
    }
}
