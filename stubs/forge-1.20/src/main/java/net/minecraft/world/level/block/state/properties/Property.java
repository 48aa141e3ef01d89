// Stand-in for Minecraft's block-state Property: a name and the values it may take.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    /**
     * Enum values take their lower-cased constant name; Minecraft's enum properties use each
     * value's serialized name.
     */
    public String name(Object value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    public Optional<T> getValue(String text) {
        return values.stream().filter(v -> name(v).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
