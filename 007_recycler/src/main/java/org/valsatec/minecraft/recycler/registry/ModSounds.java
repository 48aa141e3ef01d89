/*
 * Sound events that Forge fills by field name from the corail_recycler_ne registry, matching
 * recycle_success and recycle_progress from RegistryHandler.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.util.SoundEvent;
import net.minecraftforge.registries.ObjectHolder;

import org.valsatec.minecraft.recycler.util.Utils;

@ObjectHolder("corail_recycler_ne")
public class ModSounds {
    public static final SoundEvent RECYCLE_SUCCESS = Utils.nonNull();
    public static final SoundEvent RECYCLE_PROGRESS = Utils.nonNull();
}
