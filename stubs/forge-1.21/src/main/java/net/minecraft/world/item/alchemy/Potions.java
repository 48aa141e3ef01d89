// Stand-in for Minecraft's potions: a few registered ones.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Only four potions are registered in this stub, unlike Minecraft, which registers its full set.
 */
public class Potions {
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> SWIFTNESS = register("swiftness", new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600));
    public static final Holder<Potion> REGENERATION = register("regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900));

    private static Holder<Potion> register(String name, MobEffectInstance... effects) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.POTION, id, new Potion(name, effects));
        return BuiltInRegistries.POTION.holder(id);
    }
}
