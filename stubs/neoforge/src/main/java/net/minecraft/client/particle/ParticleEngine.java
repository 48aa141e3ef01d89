// Stand-in for Minecraft's ParticleEngine: the members this project calls.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    /** No particle is drawn here, so none is made. */
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        return null;
    }
}
