// Stand-in for Minecraft's StateContainer: the properties of a block and its base state.
package net.minecraft.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class StateContainer<O, S> {
    private final S base;

    private StateContainer(S base) {
        this.base = base;
    }

    public S func_177621_b() {
        return base;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> func_206894_a(Property<?>... added) {
            // Nothing is checked here; Minecraft rejects a property whose name is already added.
            properties.addAll(List.of(added));
            return this;
        }

        /** The base state takes the first allowed value of each property. */
        public StateContainer<O, S> build(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            properties.forEach(p -> values.put(p, p.func_177700_c().iterator().next()));
            return new StateContainer<>(factory.apply(owner, values));
        }
    }
}
