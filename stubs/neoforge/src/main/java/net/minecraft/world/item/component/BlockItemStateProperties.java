// Stand-in for Minecraft's BlockItemStateProperties: block state values an item carries, by property name.
package net.minecraft.world.item.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> copy = new LinkedHashMap<>(properties);
        copy.put(property.getName(), String.valueOf(value));
        return new BlockItemStateProperties(copy);
    }

    public <T extends Comparable<T>> T get(Property<T> property) {
        String value = properties.get(property.getName());
        return value == null ? null : property.getPossibleValues().stream().filter(v -> String.valueOf(v).equals(value)).findFirst().orElse(null);
    }
}
