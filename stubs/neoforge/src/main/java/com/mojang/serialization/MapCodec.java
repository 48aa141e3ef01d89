// Stand-in for DataFixerUpper's MapCodec: decoding the fields of a map, the members this project calls.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    /** Adds the value's fields to the output; map codecs that only decode give an error. */
    public <T> DataResult<java.util.Map<String, T>> encode(A input, DynamicOps<T> ops, java.util.Map<String, T> output) {
        // Every DataFixerUpper map codec can encode, but here any map codec that does not override
        // encode returns an error.
        return DataResult.error(() -> "This codec only decodes: " + input);
    }

    /** A codec of no fields that always gives the value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> DataResult<java.util.Map<String, T>> encode(A input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                return DataResult.success(output);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> codec = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return codec.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<java.util.Map<String, T>> encode(S input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                return codec.encode(from.apply(input), ops, output);
            }
        };
    }

    public Codec<A> codec() {
        MapCodec<A> codec = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> codec.decode(ops, map));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return codec.encode(input, ops, new java.util.LinkedHashMap<>()).map(ops::createMap);
            }
        };
    }
}
