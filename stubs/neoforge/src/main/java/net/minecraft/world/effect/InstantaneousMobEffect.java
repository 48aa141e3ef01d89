// Stand-in for Minecraft's InstantaneousMobEffect: an effect applied once.
package net.minecraft.world.effect;

public class InstantaneousMobEffect extends MobEffect {
    public InstantaneousMobEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean isInstantaneous() {
        return true;
    }
}
