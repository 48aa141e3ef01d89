// Stand-in for Forge's ForgeConfigSpec: a spec keeps the values it defines, with defaults and ranges.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

import standin.ConfigEntry;
import standin.ConfigTree;

public class ForgeConfigSpec {
    private final ConfigTree tree;

    private ForgeConfigSpec(ConfigTree tree) {
        this.tree = tree;
    }

    public List<ConfigEntry<?>> entries() {
        return tree.entries();
    }

    public static class Builder {
        private final ConfigTree tree = new ConfigTree();

        public Builder push(String path) {
            tree.push(path);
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

        /**
         * The key is ignored here, while Forge keeps it for the next value defined.
         */
        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(new ConfigEntry<>(tree, path, () -> defaultValue, o -> o instanceof Boolean, null, null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(new ConfigEntry<>(tree, path, () -> defaultValue, ConfigEntry.inRange(min, max), min, max));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, new ForgeConfigSpec(tree));
        }
    }

    public static class ConfigValue<T> {
        private final ConfigEntry<T> entry;

        ConfigValue(ConfigEntry<T> entry) {
            this.entry = entry;
        }

        public T get() {
            return entry.get();
        }

        public void set(T value) {
            entry.set(value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ConfigEntry<Boolean> entry) {
            super(entry);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ConfigEntry<Integer> entry) {
            super(entry);
        }
    }
}
