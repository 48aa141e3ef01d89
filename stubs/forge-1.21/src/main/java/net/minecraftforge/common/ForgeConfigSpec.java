// Stand-in for Forge's config spec: the values it defines, with defaults and ranges (stand-in machinery).
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

import standin.ConfigEntry;
import standin.ConfigTree;

/**
 * save does nothing and translation drops its key here, unlike Forge, where save writes the value
 * to its config file and translation sets the key shown on the config screen.
 */
public class ForgeConfigSpec {
    private final ConfigTree tree;

    private ForgeConfigSpec(ConfigTree tree) {
        this.tree = tree;
    }

    public List<ConfigEntry<?>> entries() {
        return tree.entries();
    }

    public static class ConfigValue<T> extends ConfigEntry<T> {
        ConfigValue(ConfigTree tree, String name, T def, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, () -> def, validator, min, max);
        }

        public void save() {
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ConfigTree tree, String name, boolean def) {
            super(tree, name, def, o -> o instanceof Boolean, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ConfigTree tree, String name, int def, int min, int max) {
            super(tree, name, def, ConfigEntry.inRange(min, max), min, max);
        }
    }

    public static class Builder {
        private final ConfigTree tree = new ConfigTree();

        public Builder push(String section) {
            tree.push(section);
            return this;
        }

        public Builder pop() {
            tree.pop();
            return this;
        }

        public Builder comment(String... lines) {
            tree.comment(lines);
            return this;
        }

        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return new BooleanValue(tree, name, def);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return new IntValue(tree, name, def, min, max);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> element) {
            return new ConfigValue<>(tree, name, def, o -> o instanceof List<?> l && l.stream().allMatch(element), null, null);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, new ForgeConfigSpec(tree));
        }
    }
}
