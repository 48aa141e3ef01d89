// Stand-in for NeoForge's RegisterColorHandlersEvent: the members this project calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    /** Mods register the tint sources of their item models. */
    public static class ItemTintSources extends RegisterColorHandlersEvent {
    }
}
