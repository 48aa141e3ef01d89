// Stand-in for DataFixerUpper's RecordCodecBuilder: a record's fields decoded one by one, then joined.
package com.mojang.serialization.codecs;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> decoder;
    /** The single fields this builder is made of, each with its getter, so that a record can be encoded. */
    private final java.util.List<RecordCodecBuilder<Object, Object>> fields = new java.util.ArrayList<>();

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) {
        this.getter = getter;
        this.decoder = decoder;
    }

    @SuppressWarnings("unchecked")
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> decoder) {
        RecordCodecBuilder<O, F> builder = new RecordCodecBuilder<>(getter, decoder);
        builder.fields.add((RecordCodecBuilder<Object, Object>) (RecordCodecBuilder<?, ?>) builder);
        return builder;
    }

    @SuppressWarnings("unchecked")
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return ((RecordCodecBuilder<O, O>) builder.apply(new Instance<>())).decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return mapCodec(builder).codec();
    }

    /** Two field builders joined into one that decodes both and applies the function. */
    @SuppressWarnings("unchecked")
    public static <F extends K1, A, B, R> App<F, R> combine(App<F, A> a, App<F, B> b, BiFunction<A, B, R> function) {
        MapCodec<A> first = ((RecordCodecBuilder<Object, A>) a).decoder;
        MapCodec<B> second = ((RecordCodecBuilder<Object, B>) b).decoder;
        java.util.List<RecordCodecBuilder<Object, Object>> fields = new java.util.ArrayList<>(((RecordCodecBuilder<Object, A>) a).fields);
        fields.addAll(((RecordCodecBuilder<Object, B>) b).fields);
        RecordCodecBuilder<Object, R> combined = new RecordCodecBuilder<Object, R>(null, new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                return first.decode(ops, input).flatMap(x -> second.decode(ops, input).map(y -> function.apply(x, y)));
            }

            /** The record's fields, each taken by its getter and encoded by its own codec. */
            @Override
            public <T> DataResult<java.util.Map<String, T>> encode(R input, DynamicOps<T> ops, java.util.Map<String, T> output) {
                for (RecordCodecBuilder<Object, Object> field : fields) {
                    DataResult<java.util.Map<String, T>> result = field.decoder.encode(field.getter.apply(input), ops, output);
                    if (result.isError()) {
                        return result;
                    }
                }
                return DataResult.success(output);
            }
        });
        combined.fields.addAll(fields);
        return (App<F, R>) combined;
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu> {
        public static final class Mu implements Applicative.Mu {
        }

        /**
         * Only groups of two and four fields exist here, while DataFixerUpper's Instance.group
         * takes from one to sixteen fields.
         */
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4> Products.P4<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2,
                App<RecordCodecBuilder.Mu<O>, T3> t3, App<RecordCodecBuilder.Mu<O>, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }
    }
}
