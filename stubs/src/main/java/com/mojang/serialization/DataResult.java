// Stand-in for Mojang's DataFixerUpper: a result or an error.
package com.mojang.serialization;

import java.util.function.Consumer;

public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

    public static <R> DataResult<R> error(String message) { return new DataResult<>(null, message); }

    /**
     * allowPartial is ignored: with no partial results here, errors always throw.
     */
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return result;
        onError.accept(error);
        throw new RuntimeException(error);
    }
}
