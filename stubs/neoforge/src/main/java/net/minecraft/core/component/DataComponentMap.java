// Stand-in for Minecraft's DataComponentMap: item data by component type.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mutable class here, changed in place through set, remove and copyFrom, where Minecraft's
 * DataComponentMap is a read-only interface and changes go through a patched map.
 */
public class DataComponentMap {
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public DataComponentMap copy() {
        DataComponentMap copy = new DataComponentMap();
        copy.copyFrom(this);
        return copy;
    }

    public void copyFrom(DataComponentMap other) {
        components.putAll(other.components);
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap other && components.equals(other.components);
    }

    @Override
    public int hashCode() {
        return components.hashCode();
    }
}
