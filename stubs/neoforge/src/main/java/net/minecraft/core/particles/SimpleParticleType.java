// Stand-in for Minecraft's SimpleParticleType: the members this project calls.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
