/*
 * Creates the backpack mod's deferred sound-event register, keyed by the mod id. No sound is
 * registered in it here.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valsatec.minecraft.backpack.ModBackpack;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, ModBackpack.MOD_ID);
}
