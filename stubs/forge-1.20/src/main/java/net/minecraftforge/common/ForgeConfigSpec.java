// Stand-in for Forge's ForgeConfigSpec: config values with their paths, comments and defaults.
package net.minecraftforge.common;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

import standin.ConfigEntry;
import standin.ConfigTree;

public class ForgeConfigSpec {
    private final List<ConfigEntry<?>> values;

    private ForgeConfigSpec(List<ConfigEntry<?>> values) {
        this.values = List.copyOf(values);
    }

    public List<ConfigEntry<?>> getValues() {
        return values;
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

        /**
         * The key is ignored here; Forge keeps it for the next defined value.
         */
        public Builder comment(String... lines) {
            tree.comment(lines);
            return this;
        }

        /** The translation key only names the value on a config screen. */
        public Builder translation(String key) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(tree, name, defaultValue);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, build());
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(tree.entries());
        }
    }

    public static class ConfigValue<T> extends ConfigEntry<T> {
        ConfigValue(ConfigTree tree, String name, T defaultValue) {
            super(tree, name, () -> defaultValue, v -> defaultValue.getClass().isInstance(v), null, null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ConfigTree tree, String name, boolean defaultValue) {
            super(tree, name, defaultValue);
        }
    }
}
