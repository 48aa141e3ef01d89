// Stand-in for Minecraft's SimpleAnimatedParticle: the members this project calls.
package net.minecraft.client.particle;

public abstract class SimpleAnimatedParticle extends Particle {
    /**
     * Ignored here; Minecraft sets the particle's colour.
     */
    public void setColor(float r, float g, float b) {
    }

    public void setPower(int power) {
    }
}
