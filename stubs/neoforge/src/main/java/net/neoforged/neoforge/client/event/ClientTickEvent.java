// Stand-in for NeoForge's ClientTickEvent: the members this project calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Fired after each client tick. */
    public static class Post extends ClientTickEvent {
    }
}
