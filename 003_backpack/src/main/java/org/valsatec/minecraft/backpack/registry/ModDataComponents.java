package org.valsatec.minecraft.backpack.registry;

import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The mod keeps all its item data in custom data, so it registers no data component of its own.
 */
public class ModDataComponents {
    /**
     * Does nothing, whichever registry the event carries.
     */
    public static void onRegister(RegisterEvent event) {
    }
}
