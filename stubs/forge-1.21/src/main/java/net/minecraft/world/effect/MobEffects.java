// Stand-in for Minecraft's mob effects: a few registered effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", 0x33ebff);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", 0x8bafe0);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", 0xcd5cab);
    public static final Holder<MobEffect> POISON = register("poison", 0x87a363);
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", 0xc2ff66);

    private static Holder<MobEffect> register(String name, int color) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.MOB_EFFECT, id, new MobEffect(color));
        return BuiltInRegistries.MOB_EFFECT.holder(id);
    }
}
