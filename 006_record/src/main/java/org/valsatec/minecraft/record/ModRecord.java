/*
 * Entry point of the corail_record mod. Its constructor attaches the item, sound event and loot
 * modifier serializer registers to the mod event bus, so their entries are registered while the
 * mod loads.
 */
package org.valsatec.minecraft.record;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.valsatec.minecraft.record.registry.ModItems;
import org.valsatec.minecraft.record.registry.ModLoots;
import org.valsatec.minecraft.record.registry.ModSounds;

@Mod(ModRecord.MOD_ID)
public class ModRecord {
    public static final String MOD_ID = "corail_record";

    public ModRecord(IEventBus bus, ModContainer modContainer) {
        ModItems.ITEMS.register(bus);
        ModSounds.SOUND_EVENTS.register(bus);
        ModLoots.LOOT_MODIFIER_SERIALIZERS.register(bus);
    }
}
