// Stand-in for DataFixerUpper's DataResult: the members this project calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(result) : Optional.empty();
    }

    /** The result, after handing any error message to the consumer. */
    public Optional<R> resultOrPartial(java.util.function.Consumer<String> onError) {
        errorMessage().ifPresent(onError);
        // Unlike DataFixerUpper, an error here never carries a partial result, so resultOrPartial
        // gives empty whenever there is an error.
        return result();
    }

    public Optional<String> errorMessage() {
        return error == null ? Optional.empty() : Optional.of(error.get());
    }

    public boolean isError() {
        return error != null;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return error == null ? success(function.apply(result)) : error(error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return error == null ? function.apply(result) : error(error);
    }

    public R getOrThrow() {
        if (error != null) {
            throw new IllegalStateException(error.get());
        }
        return result;
    }
}
