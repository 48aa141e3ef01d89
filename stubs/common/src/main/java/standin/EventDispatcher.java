// Stand-in machinery for the loaders' event buses: the dispatch that every stand-in bus does in the same way.
package standin;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.jodah.typetools.TypeResolver;

/**
 * Listeners are kept by event type and priority (the ordinal of the loader's priority enum, highest first).
 * {@link #register(Object)} attaches the static (given a Class) or instance methods that carry this bus's own
 * subscribe annotation; {@link #addListener(Consumer)} resolves the event type of a lambda or method reference.
 * An event reaches the listeners of its type and of its supertypes, and a cancelled event only those that
 * receive cancelled events.
 */
public class EventDispatcher {
    public static final int NORMAL = 2;

    private record Listener(Class<?> type, int priority, boolean receiveCanceled, Consumer<Object> call, String name) {
    }

    private final Class<? extends Annotation> subscribe;
    private final Predicate<Object> canceled;
    private final List<Listener> listeners = new ArrayList<>();

    public EventDispatcher(Class<? extends Annotation> subscribe, Predicate<Object> canceled) {
        this.subscribe = subscribe;
        this.canceled = canceled;
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(subscribe);
                // Methods with other than one parameter are skipped here; Forge's bus throws an
                // IllegalArgumentException for them instead.
                if (annotation == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) {
                    continue;
                }
                method.setAccessible(true);
                Object receiver = statics ? null : target;
                add(method.getParameterTypes()[0], priority(annotation), receiveCanceled(annotation),
                        event -> invoke(method, receiver, event), c.getName() + "." + method.getName());
            }
        }
    }

    public <E> void addListener(Consumer<E> listener) {
        addListener(NORMAL, false, typeOf(listener), listener);
    }

    @SuppressWarnings("unchecked")
    public <E> void addListener(int priority, boolean receiveCanceled, Class<?> type, Consumer<E> listener) {
        add(type, priority, receiveCanceled, event -> listener.accept((E) event), listener.getClass().getName());
    }

    /** The event type of a listener, as the loaders find it: the type argument of its Consumer. */
    public static Class<?> typeOf(Consumer<?> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) {
            throw new IllegalArgumentException("Cannot resolve the event type of " + listener);
        }
        return type;
    }

    /** Hands the event to its listeners; true when it ends cancelled. */
    public boolean post(Object event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type.isInstance(event) && (listener.receiveCanceled || !canceled.test(event))) {
                listener.call.accept(event);
            }
        }
        return canceled.test(event);
    }

    /** The listeners attached, by event type, for the host's report. */
    public List<String> describe() {
        return listeners.stream().map(l -> l.type.getSimpleName() + " -> " + l.name).toList();
    }

    private void add(Class<?> type, int priority, boolean receiveCanceled, Consumer<Object> call, String name) {
        listeners.add(new Listener(type, priority, receiveCanceled, call, name));
        listeners.sort(Comparator.comparingInt(Listener::priority));
    }

    private static int priority(Annotation annotation) {
        Object value = attribute(annotation, "priority");
        return value instanceof Enum<?> e ? e.ordinal() : NORMAL;
    }

    private static boolean receiveCanceled(Annotation annotation) {
        return Boolean.TRUE.equals(attribute(annotation, "receiveCanceled"));
    }

    private static Object attribute(Annotation annotation, String name) {
        try {
            return annotation.annotationType().getMethod(name).invoke(annotation);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error r) {
                throw r;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
