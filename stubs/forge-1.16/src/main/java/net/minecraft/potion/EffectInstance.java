// Stand-in for Minecraft's EffectInstance: an effect with duration and amplifier.
package net.minecraft.potion;

public class EffectInstance {
    private final Effect effect;
    private final int duration;
    private final int amplifier;

    public EffectInstance(Effect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /**
     * Gives the registry name, whereas Minecraft returns the effect's translation key.
     */
    public String func_76453_d() {
        return String.valueOf(effect.getRegistryName());
    }

    public int func_76459_b() {
        return duration;
    }

    public int func_76458_c() {
        return amplifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EffectInstance e && e.effect == effect && e.duration == duration && e.amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(effect, duration, amplifier);
    }
}
