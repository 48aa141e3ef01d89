// Stand-in for Minecraft's potion: a name and its effects.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }

    public static String getName(Optional<Holder<Potion>> potion, String prefix) {
        return prefix + potion.map(p -> p.value().name).orElse("empty");
    }
}
