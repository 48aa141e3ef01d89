// Stand-in for Minecraft's Particle: the members this project calls.
package net.minecraft.client.particle;

public abstract class Particle {
    private int lifetime;

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }
}
