// Stand-in for Minecraft's block state property: a name and its allowed values.
package net.minecraft.state;

import java.util.Collection;
import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, Collection<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String func_177701_a() {
        return name;
    }

    public Collection<T> func_177700_c() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
