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

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) {
        this.getter = getter;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> decoder) {
        return new RecordCodecBuilder<>(getter, decoder);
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
        return (App<F, R>) new RecordCodecBuilder<Object, R>(null, new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                return first.decode(ops, input).flatMap(x -> second.decode(ops, input).map(y -> function.apply(x, y)));
            }
        });
    }

    public static final class Mu<O> implements K1 {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu> {
        public static final class Mu implements Applicative.Mu {
        }

        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }
    }
}
