// Stand-in for NeoForge's ModConfigSpec: a config's values with their defaults and ranges.
package net.neoforged.neoforge.common;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

import net.neoforged.fml.config.IConfigSpec;
import standin.ConfigEntry;
import standin.ConfigTree;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigEntry<?>> values;

    private ModConfigSpec(List<ConfigEntry<?>> values) {
        this.values = values;
    }

    /** Writes the values to the config file; the stand-in keeps them in memory only. */
    public void save() {
    }

    public List<ConfigEntry<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final ConfigTree tree = new ConfigTree();

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, build());
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(tree.entries()));
        }

        public Builder push(String section) {
            tree.push(section);
            return this;
        }

        public Builder pop() {
            tree.pop();
            return this;
        }

        public Builder comment(String... comment) {
            tree.comment(comment);
            return this;
        }

        /**
         * The key is ignored and the builder is returned unchanged, whereas NeoForge's builder
         * attaches the translation key to the next value it defines.
         */
        public Builder translation(String key) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(tree, path, () -> defaultValue, ConfigEntry.inRange(min, max), min, max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return new LongValue(tree, path, () -> defaultValue, ConfigEntry.inRange(min, max), min, max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(tree, path, () -> defaultValue, ConfigEntry.inRange(min, max), min, max);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(tree, path, () -> defaultValue, o -> o instanceof Boolean, null, null);
        }

        /** A list value; each element must pass the validator, and the list may be empty. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(tree, path, () -> defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator), null, null);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return new ConfigValue<>(tree, path, () -> defaultValue, o -> o != null && defaultValue.getClass().isInstance(o), null, null);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return new EnumValue<>(tree, path, () -> defaultValue, o -> defaultValue.getDeclaringClass().isInstance(o), null, null);
        }
    }

    public static class ConfigValue<T> extends ConfigEntry<T> implements Supplier<T> {
        ConfigValue(ConfigTree tree, String name, Supplier<T> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, defaultSupplier, validator, min, max);
        }

        /**
         * Does nothing in this stub, whereas NeoForge's ConfigValue.save writes the owning spec
         * back to its config file.
         */
        public void save() {
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(ConfigTree tree, String name, Supplier<Integer> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, defaultSupplier, validator, min, max);
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        LongValue(ConfigTree tree, String name, Supplier<Long> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, defaultSupplier, validator, min, max);
        }

        @Override
        public long getAsLong() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(ConfigTree tree, String name, Supplier<Double> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, defaultSupplier, validator, min, max);
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(ConfigTree tree, String name, Supplier<Boolean> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, defaultSupplier, validator, min, max);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        EnumValue(ConfigTree tree, String name, Supplier<V> defaultSupplier, Predicate<Object> validator, Object min, Object max) {
            super(tree, name, defaultSupplier, validator, min, max);
        }
    }
}
