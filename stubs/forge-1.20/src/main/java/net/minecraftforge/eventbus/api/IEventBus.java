// Stand-in for Forge's IEventBus: listeners are attached and events posted, through the shared dispatcher.
package net.minecraftforge.eventbus.api;

import java.util.List;
import java.util.function.Consumer;

import standin.EventDispatcher;

public class IEventBus {
    private final EventDispatcher dispatcher = new EventDispatcher(SubscribeEvent.class, e -> e instanceof Event event && event.isCanceled());

    public void register(Object target) {
        dispatcher.register(target);
    }

    public <T extends Event> void addListener(Consumer<T> listener) {
        dispatcher.addListener(listener);
    }

    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        dispatcher.addListener(priority.ordinal(), receiveCanceled, type, listener);
    }

    public boolean post(Event event) {
        return dispatcher.post(event);
    }

    public List<String> describe() {
        return dispatcher.describe();
    }
}
