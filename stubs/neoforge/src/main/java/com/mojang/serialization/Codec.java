// Stand-in for DataFixerUpper's Codec: decoding, the members this project calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** Encodes the value into the ops' form; codecs that only decode give an error. */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return DataResult.error(() -> "This codec only decodes: " + input);
    }

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }
    };
    Codec<Integer> INT = numeric(Number::intValue);
    Codec<Float> FLOAT = numeric(Number::floatValue);
    Codec<Double> DOUBLE = numeric(Number::doubleValue);
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }
    };

    private static <N> Codec<N> numeric(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
                return DataResult.success(ops.createNumeric((Number) input));
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name) : codec.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                return codec.encodeStart(ops, input).map(value -> {
                    output.put(name, value);
                    return output;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> output) {
                if (input.isEmpty()) {
                    return DataResult.success(output);
                }
                return codec.encodeStart(ops, input.get()).map(value -> {
                    output.put(name, value);
                    return output;
                });
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // Encoding always writes the field, default included; DataFixerUpper leaves it out when
        // the value equals the default.
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::of);
    }

    default Codec<List<A>> listOf() {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> list = new ArrayList<>();
                    for (T element : (Iterable<T>) stream::iterator) {
                        DataResult<A> result = codec.parse(ops, element);
                        // Stops at the first bad element and keeps only its message;
                        // DataFixerUpper's list codec goes on and returns the good elements as a
                        // partial result.
                        if (result.isError()) {
                            return DataResult.error(() -> result.errorMessage().orElse(""));
                        }
                        list.add(result.getOrThrow());
                    }
                    return DataResult.success(list);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> values = new ArrayList<>();
                for (A element : input) {
                    DataResult<T> result = codec.encodeStart(ops, element);
                    if (result.isError()) {
                        return result;
                    }
                    values.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(values.stream()));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return codec.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return codec.encodeStart(ops, from.apply(input));
            }
        };
    }

    /** Only values from min to max (inclusive) are accepted. */
    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"), v -> v);
    }

    /** A map whose keys are all encoded as strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> result = new LinkedHashMap<>();
                    for (String key : map.keys()) {
                        DataResult<K> k = keyCodec.parse(ops, ops.createString(key));
                        DataResult<V> v = valueCodec.parse(ops, map.get(key));
                        // The first bad key or value ends decoding with no partial result, unlike
                        // DataFixerUpper's map codec, which keeps the good entries.
                        if (k.isError() || v.isError()) {
                            return DataResult.error(() -> "Bad map entry " + key);
                        }
                        result.put(k.getOrThrow(), v.getOrThrow());
                    }
                    return DataResult.success(result);
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> values = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : input.entrySet()) {
                    // Keys must encode to strings or the entry counts as bad, where DataFixerUpper
                    // hands the encoded key to the ops unchanged.
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, entry.getValue());
                    if (key.isError() || value.isError()) {
                        return DataResult.error(() -> "Bad map entry " + entry);
                    }
                    values.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(values));
            }
        };
    }
}
