// Stand-in for NeoForge's IEventBus: listeners attached by annotation or by lambda, and events posted to them.
package net.neoforged.bus.api;

import java.util.List;
import java.util.function.Consumer;

import standin.EventDispatcher;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    <T extends Event> T post(T event);

    /**
     * NeoForge's IEventBus has no such member.
     */
    List<String> describe();

    /** A new bus that dispatches through the shared stand-in machinery. */
    static IEventBus create() {
        EventDispatcher dispatcher = new EventDispatcher(SubscribeEvent.class, e -> e instanceof ICancellableEvent c && c.isCanceled());
        return new IEventBus() {
            @Override
            public void register(Object target) {
                dispatcher.register(target);
            }

            @Override
            public <T extends Event> void addListener(Consumer<T> listener) {
                dispatcher.addListener(listener);
            }

            @Override
            public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
                dispatcher.addListener(priority.ordinal(), receiveCanceled, type, listener);
            }

            @Override
            public <T extends Event> T post(T event) {
                dispatcher.post(event);
                return event;
            }

            @Override
            public List<String> describe() {
                return dispatcher.describe();
            }
        };
    }
}
