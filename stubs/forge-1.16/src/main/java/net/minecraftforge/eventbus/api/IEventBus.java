// Stand-in for Forge's event bus: dispatch through the shared EventDispatcher; generic events are
package net.minecraftforge.eventbus.api;

// matched on their type argument, as the real bus does.
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Consumer;

import standin.EventDispatcher;

/**
 * Forge's IEventBus is an interface; here it is a class.
 */
public class IEventBus {
    private final EventDispatcher dispatcher = new EventDispatcher(SubscribeEvent.class, e -> ((Event) e).isCanceled());

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        boolean generic = false;
        for (Class<?> c = type; c != null && !generic; c = statics ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                generic |= m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1
                        && GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0]);
            }
        }
        if (!generic) {
            dispatcher.register(target);
            return;
        }
        for (Method m : type.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1) {
                continue;
            }
            Type param = m.getGenericParameterTypes()[0];
            Class<?> argument = param instanceof ParameterizedType p ? raw(p.getActualTypeArguments()[0]) : null;
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            dispatcher.addListener(s.priority().ordinal(), s.receiveCanceled(), m.getParameterTypes()[0], event -> {
                if (argument == null || !(event instanceof GenericEvent<?> g) || g.getGenericType() == argument) {
                    invoke(m, receiver, event);
                }
            });
        }
    }

    private static Class<?> raw(Type type) {
        return type instanceof ParameterizedType p ? (Class<?>) p.getRawType() : (Class<?>) type;
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Event> void addListener(Consumer<T> listener) {
        dispatcher.addListener(listener);
    }

    public boolean post(Event event) {
        return dispatcher.post(event);
    }

    public List<String> describe() {
        return dispatcher.describe();
    }
}
