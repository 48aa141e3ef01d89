// Stand-in for Forge's event bus, dispatching through the shared stand-in machinery.
package net.minecraftforge.eventbus.api;

import java.util.List;
import java.util.function.Consumer;

import standin.EventDispatcher;

public class IEventBus {
    private final EventDispatcher dispatcher = new EventDispatcher(SubscribeEvent.class, e -> e instanceof Event ev && ev.isCanceled());

    public void register(Object target) {
        dispatcher.register(target);
    }

    public <T extends Event> void addListener(Consumer<T> listener) {
        dispatcher.addListener(listener);
    }

    /** Hands the event to its listeners; true when it ends cancelled. */
    public boolean post(Event event) {
        return dispatcher.post(event);
    }

    public List<String> describe() {
        return dispatcher.describe();
    }
}
