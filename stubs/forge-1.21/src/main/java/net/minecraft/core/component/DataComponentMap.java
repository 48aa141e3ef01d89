// Stand-in for Minecraft's component map: a real map of component types to values.
package net.minecraft.core.component;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataComponentMap implements Iterable<TypedDataComponent<?>> {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    final Map<DataComponentType<?>, Object> values;

    DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T or) {
        T value = get(type);
        return value != null ? value : or;
    }

    public boolean has(DataComponentType<?> type) {
        return values.containsKey(type);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<TypedDataComponent<?>> iterator() {
        return values.entrySet().stream().<TypedDataComponent<?>>map(e -> new TypedDataComponent(e.getKey(), e.getValue())).iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap m && m.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        /**
         * A null value is kept as an entry here, so has reports true for it; Minecraft's builder
         * removes the type on null.
         */
        public <T> Builder set(DataComponentType<T> type, T value) {
            values.put(type, value);
            return this;
        }

        public DataComponentMap build() {
            return new DataComponentMap(values);
        }
    }
}
