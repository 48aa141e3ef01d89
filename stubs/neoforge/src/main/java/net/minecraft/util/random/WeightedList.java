// Stand-in for Minecraft's WeightedList: values with weights.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;

public record WeightedList<E>(List<Weighted<E>> unwrap) {
    public static <E> WeightedList<E> of() {
        return new WeightedList<>(List.of());
    }

    public static <E> Builder<E> builder() {
        return new Builder<>();
    }

    public record Weighted<E>(E value, int weight) {
    }

    public static final class Builder<E> {
        private final List<Weighted<E>> entries = new ArrayList<>();

        public Builder<E> add(E value, int weight) {
            entries.add(new Weighted<>(value, weight));
            return this;
        }

        public WeightedList<E> build() {
            return new WeightedList<>(List.copyOf(entries));
        }
    }
}
