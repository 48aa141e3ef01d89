/*
 * Registers the mod's potions when the potion registry event fires, and keeps a holder to each one
 * in a static field. handleRegisterEvent ignores events for other registries. Each register call
 * then builds a Potion from one effect instance and binds it to a corail_adventurer id, so the
 * fields stay null until that event has run. Durations are in game ticks, at 20 ticks per second.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.adventurer.util.Utils;

public class ModPotions {
    public static Holder<Potion> BLIND_SIGHT;
    public static Holder<Potion> BLIND_SIGHT_LONG;

    public static Holder<Potion> TELEPORT;
    public static Holder<Potion> TELEPORT_STRONG;

    public static Holder<Potion> CHARM;
    public static Holder<Potion> CHARM_LONG;
    public static Holder<Potion> CHARM_STRONG;

    public static Holder<Potion> WITHER;
    public static Holder<Potion> WITHER_LONG;
    public static Holder<Potion> WITHER_STRONG;

    public static void handleRegisterEvent(RegisterEvent event) {
        // RegisterEvent is handled once per registry, so this early return keeps these entries out
        // of every other registry.
        if (event.getRegistryKey() != Registries.POTION) {
            return;
        }

        Registry<Potion> registry = event.getRegistry(Registries.POTION);

        // 180 * 20 = 3600 ticks, or three minutes; the long variant at 480 * 20 = 9600 ticks lasts
        // eight minutes.
        BLIND_SIGHT = register(registry, "blind_sight", () -> modPotion("blind_sight", new MobEffectInstance(ModEffects.BLIND_SIGHT, 180 * 20)));
        BLIND_SIGHT_LONG = register(registry, "blind_sight_long", () -> modPotion("blind_sight_long", new MobEffectInstance(ModEffects.BLIND_SIGHT, 480 * 20)));

        // A one-tick instant effect; the strong variant differs only in using amplifier 1 instead
        // of 0.
        TELEPORT = register(registry, "teleport", () -> modPotion("teleport", new MobEffectInstance(ModEffects.TELEPORT, 1, 0)));
        TELEPORT_STRONG = register(registry, "teleport_strong", () -> modPotion("teleport_strong", new MobEffectInstance(ModEffects.TELEPORT, 1, 1)));

        CHARM = register(registry, "charm", () -> modPotion("charm", new MobEffectInstance(ModEffects.CHARM, 180 * 20, 0)));
        CHARM_LONG = register(registry, "charm_long", () -> modPotion("charm_long", new MobEffectInstance(ModEffects.CHARM, 480 * 20, 0)));
        // The strong charm trades duration for level: 90 * 20 = 1800 ticks at amplifier 1.
        CHARM_STRONG = register(registry, "charm_strong", () -> modPotion("charm_strong", new MobEffectInstance(ModEffects.CHARM, 90 * 20, 1)));

        WITHER = register(registry, "wither", () -> modPotion("wither", new MobEffectInstance(MobEffects.WITHER, 45 * 20, 0)));
        WITHER_LONG = register(registry, "wither_long", () -> modPotion("wither_long", new MobEffectInstance(MobEffects.WITHER, 90 * 20, 0)));
        // 45 * 10 gives 450 ticks, or 22.5 seconds, at amplifier 1.
        WITHER_STRONG = register(registry, "wither_strong", () -> modPotion("wither_strong", new MobEffectInstance(MobEffects.WITHER, 45 * 10, 1)));
    }

    /**
     * Calls the supplier right away, registers its Potion under the mod-namespaced key and returns
     * the holder that the static fields keep.
     */
    private static Holder<Potion> register(Registry<Potion> registry, String name, Supplier<Potion> supplier) {
        return Registry.registerForHolder(
                registry,
                ResourceKey.create(Registries.POTION, Utils.modResource(name)),
                supplier.get()
        );
    }

    /**
     * The registry name is also passed as the Potion's own name, so both use the same string.
     */
    static Potion modPotion(String name, MobEffectInstance... effects) {
        return new Potion(name, effects);
    }

    private static String getDescriptionId(String name) {
        String type = "potion";
        final String[] path = name.split("\\.");
        if (path.length > 2) {
            switch (path[2]) {
                case "splash_potion" -> type = "splash_potion";
                case "lingering_potion" -> type = "lingering_potion";
                case "tipped_arrow" -> type = "tipped_arrow";
            }
        }
        return Utils.modItemKey(name, type);
    }
}
