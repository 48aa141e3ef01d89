// Stand-in for DataFixerUpper's Products: groups of record fields, the members this project calls.
package com.mojang.datafixers;

import java.util.function.BiFunction;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface Products {
    record P2<F extends K1, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) {
            return new P3<>(t1, t2, t3);
        }

        /**
         * The instance is ignored; fields are joined with RecordCodecBuilder.combine, not the
         * applicative's own apply methods as in DataFixerUpper.
         */
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> function) {
            return RecordCodecBuilder.combine(t1, t2, function);
        }
    }

    record P3<F extends K1, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function3<T1, T2, T3, R> function) {
            App<F, Object[]> first = RecordCodecBuilder.combine(t1, t2, (a, b) -> new Object[] {a, b});
            return RecordCodecBuilder.combine(first, t3, (ab, c) -> function.apply((T1) ab[0], (T2) ab[1], c));
        }
    }

    record P4<F extends K1, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, com.mojang.datafixers.util.Function4<T1, T2, T3, T4, R> function) {
            App<F, Object[]> first = RecordCodecBuilder.combine(t1, t2, (a, b) -> new Object[] {a, b});
            App<F, Object[]> second = RecordCodecBuilder.combine(first, t3, (ab, c) -> new Object[] {ab[0], ab[1], c});
            return RecordCodecBuilder.combine(second, t4, (abc, d) -> function.apply((T1) abc[0], (T2) abc[1], (T3) abc[2], d));
        }
    }
}
