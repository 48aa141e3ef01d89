/*
 * Registers nine sound events whose ids match the song names in ModJukeboxSongs. Each goes through
 * one helper on a shared deferred register, which ModRecord attaches to the bus.
 */
package org.valsatec.minecraft.record.registry;

import static org.valsatec.minecraft.record.ModRecord.MOD_ID;
import static org.valsatec.minecraft.record.util.Utils.modResource;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Must come before the holder fields, since their static initializers call register on it.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, MOD_ID);

    public static final DeferredHolder<SoundEvent, SoundEvent> C64REVIVAL = getRegister("c64revival");
    public static final DeferredHolder<SoundEvent, SoundEvent> CRAZY = getRegister("crazy");
    public static final DeferredHolder<SoundEvent, SoundEvent> EUROVISION = getRegister("eurovision");
    public static final DeferredHolder<SoundEvent, SoundEvent> DESIGN = getRegister("design");
    public static final DeferredHolder<SoundEvent, SoundEvent> GENESIS = getRegister("genesis");
    public static final DeferredHolder<SoundEvent, SoundEvent> HRLUEBKE = getRegister("hrluebke");
    public static final DeferredHolder<SoundEvent, SoundEvent> PLINKEPLANKE = getRegister("plinkeplanke");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCHIZOPHRENIA = getRegister("schizophrenia");
    public static final DeferredHolder<SoundEvent, SoundEvent> SORROW = getRegister("sorrow");

    /**
     * The supplier runs at registration time and builds a variable range event. Its id, for
     * example corail_record:sorrow, is the same as the registry name given here.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> getRegister(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(modResource(name)));
    }
}
