/*
 * Registers the two table sounds. Each sound event id is the mod resource of the same name, so the
 * sound definitions must use those names.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.util.Utils;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, ModDT.MOD_ID);

    /**
     * Variable-range events, so how far away they are heard depends on the volume they are played
     * at.
     */
    public static final RegistryObject<SoundEvent> DT_PROGRESS = SOUND_EVENTS.register("dt_progress", () -> SoundEvent.createVariableRangeEvent(Utils.modResource("dt_progress")));
    public static final RegistryObject<SoundEvent> DT_SUCCESS = SOUND_EVENTS.register("dt_success", () -> SoundEvent.createVariableRangeEvent(Utils.modResource("dt_success")));
}
