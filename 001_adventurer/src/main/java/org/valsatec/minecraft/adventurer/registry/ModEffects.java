/*
 * Registers four mob effects during the mob-effect register event and stores a holder for each in
 * a static field. Three of them are plain effects built by modEffect from a category and an RGB
 * colour. The teleport effect is a TeleportEffect that also plays the chorus fruit teleport sound
 * when it is added.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.adventurer.effect.TeleportEffect;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ModEffects {

    public static Holder<MobEffect> BLIND_SIGHT;
    public static Holder<MobEffect> TELEPORT;
    public static Holder<MobEffect> CHARM;
    public static Holder<MobEffect> DOOMSDAY;

    public static void handleRegisterEvent(final RegisterEvent event) {
        // Events for other registries pass through with no effect, so these fields stay null until
        // the mob-effect event fires.
        if (event.getRegistryKey() == Registries.MOB_EFFECT) {
            Registry<MobEffect> registry = event.getRegistry(Registries.MOB_EFFECT);

            BLIND_SIGHT = register(registry, "blind_sight", () -> modEffect("blind_sight", MobEffectCategory.BENEFICIAL, 0x1F1FA1));
            TELEPORT = register(registry, "teleport", () -> new TeleportEffect(MobEffectCategory.NEUTRAL, 0x9F3FFF).withSoundOnAdded(SoundEvents.CHORUS_FRUIT_TELEPORT));

            CHARM = register(registry, "charm", () -> modEffect("charm", MobEffectCategory.NEUTRAL, 0x9FFF00));

            DOOMSDAY = register(registry, "doomsday", () -> modEffect("doomsday", MobEffectCategory.NEUTRAL, 0x45171A));
        }
    }

    private static Holder<MobEffect> register(final Registry<MobEffect> registry, String name, final Supplier<MobEffect> mobEffectSupplier) {
        // The supplier is called right away, and the key combines the mod's namespace with the
        // given name.
        return Registry.registerForHolder(registry, ResourceKey.create(Registries.MOB_EFFECT, Utils.modResource(name)), mobEffectSupplier.get());
    }

    private static MobEffect modEffect(String name, MobEffectCategory category, int color) {
        // An anonymous subclass overrides only the description id, so the effect's translation key
        // comes from Utils.modEffectKey applied to the given name.
        return new MobEffect(category, color) {
            @Override
            public String getDescriptionId() {
                return Utils.modEffectKey(name);
            }
        };
    }
}
