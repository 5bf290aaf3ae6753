// Stand-in for Mojang DataFixerUpper: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;

// A decoded value, or an error message with an optional partial value.
public final class DataResult<A> {
    private final A value;
    private final String error;

    private DataResult(A value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <A> DataResult<A> success(A value) { return new DataResult<>(value, null); }

    public static <A> DataResult<A> error(String message, A partial) { return new DataResult<>(partial, message); }

    public boolean isSuccess() { return error == null; }

    public String error() { return error; }

    public A partial() { return value; }

    public Optional<A> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error);
        return Optional.ofNullable(value);
    }
}
