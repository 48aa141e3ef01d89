// Stand-in machinery for the loaders' config values: a value with its path, default, range and comment.
package standin;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A config value holds what was set, or else its default; a set value outside its range is refused. */
public class ConfigEntry<T> {
    private final List<String> path;
    private final Supplier<T> defaultSupplier;
    private final Predicate<Object> validator;
    private final String comment;
    private final Object min;
    private final Object max;
    private T value;

    public ConfigEntry(ConfigTree tree, String name, Supplier<T> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
        this.path = tree.path(name);
        this.comment = tree.takeComment();
        this.defaultSupplier = defaultSupplier;
        this.validator = validator;
        this.min = min;
        this.max = max;
        tree.add(this);
    }

    public T get() {
        return value != null ? value : defaultSupplier.get();
    }

    public void set(T value) {
        if (!validator.test(value)) {
            throw new IllegalArgumentException(value + " is not valid for " + String.join(".", path));
        }
        this.value = value;
    }

    public T getDefault() {
        return defaultSupplier.get();
    }

    public List<String> getPath() {
        return path;
    }

    public String getComment() {
        return comment;
    }

    public Object getMin() {
        return min;
    }

    public Object getMax() {
        return max;
    }

    @Override
    public String toString() {
        return String.join(".", path) + "=" + get() + (min != null ? " [" + min + ".." + max + "]" : "");
    }

    /** A validator for a value between min and max, both included. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Predicate<Object> inRange(Comparable min, Comparable max) {
        return o -> o != null && min.getClass().isInstance(o) && min.compareTo(o) <= 0 && max.compareTo(o) >= 0;
    }
}
