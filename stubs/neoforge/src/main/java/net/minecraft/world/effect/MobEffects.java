// Stand-in for Minecraft's MobEffects: the vanilla effects this project names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> HUNGER = register("hunger");
    public static final Holder<MobEffect> BLINDNESS = register("blindness");
    public static final Holder<MobEffect> WITHER = register("wither");

    private MobEffects() {
    }

    /**
     * Each effect here is a plain neutral MobEffect of color 0 whose tick does nothing, unlike
     * Minecraft's, which have their own category, color and behavior.
     */
    private static Holder<MobEffect> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        MobEffect effect = Registry.register(BuiltInRegistries.MOB_EFFECT, id, new MobEffect("effect.minecraft." + name));
        return new Holder.Reference<>(ResourceKey.create(Registries.MOB_EFFECT, id), effect);
    }
}
