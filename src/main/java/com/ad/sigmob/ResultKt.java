/*
 * Static helpers over Kotlin's Result held as a plain Object: a success is the value itself and a
 * failure is a Result.Failure wrapping a Throwable. createFailure builds that wrapper and
 * throwOnFailure unwraps and throws it. The other methods test a result with isSuccess_impl,
 * isFailure_impl or exceptionOrNull_impl, then extract, map, fold, recover or run a block; the
 * Catching variants turn exceptions into failures instead of letting them propagate. Nothing is
 * stored between calls.
 */
package com.ad.sigmob;

import kotlin.PublishedApi;
import kotlin.Result;
import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.internal.InlineOnly;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ResultKt {
    @SinceKotlin(version = "1.3")
    @NotNull
    @PublishedApi
    public static final Object createFailure(@NotNull Throwable exception) {
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        return new Result.Failure(exception);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    public static final void throwOnFailure(@NotNull Object obj) {
        // The stored exception is a Throwable, which Java would require declaring; catching it and
        // passing it through rethrow lets it escape unchecked and unwrapped.
        try {
            if (obj instanceof Result.Failure) {
                throw ((Result.Failure) obj).exception;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T> T getOrThrow(@NotNull Object result) {
        // On success the boxed object itself is returned as the value, via an unchecked cast.
        throwOnFailure(result);
        return (T) result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T> Object map(@NotNull Object result, Function1<? super T, ? extends R> transform) {
        // A failure passes through unchanged: mapping x -> x * 10 turns a success 2 into 20, but a
        // failure keeps its original exception.
        if (Result.isSuccess_impl(result)) {
            result = Result.constructor_impl(transform.invoke((T) result));
        } else {
            result = Result.constructor_impl(result);
        }
        return result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T> Object mapCatching(@NotNull Object result, Function1<? super T, ? extends R> transform) {
        // Unlike map, an exception thrown by transform becomes a new failure instead of
        // propagating.
        if (Result.isSuccess_impl(result)) {
            try {
                result = Result.constructor_impl(transform.invoke((T) result));
            } catch (Throwable e) {
                result = Result.constructor_impl(createFailure(e));
            }
        } else {
            result = Result.constructor_impl(result);
        }
        return result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> R getOrElse(@NotNull Object result, Function1<? super Throwable, ? extends R> onFailure) {
        Throwable exception = Result.exceptionOrNull_impl(result);
        return exception == null ? (R) result : onFailure.invoke(exception);
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> R getOrDefault(@NotNull Object result, R defaultValue) {
        return Result.isFailure_impl(result) ? defaultValue : (R) result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T> R fold(@NotNull Object result, Function1<? super T, ? extends R> onSuccess, Function1<? super Throwable, ? extends R> onFailure) {
        // Exactly one of the two functions runs, chosen by whether exceptionOrNull_impl finds an
        // exception.
        Throwable exception = Result.exceptionOrNull_impl(result);
        return exception == null ? onSuccess.invoke((T) result) : onFailure.invoke(exception);
    }

    /**
     * onFailure and onSuccess run their action only for its side effect and return the original
     * result unchanged for chaining.
     */
    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T> Object onFailure(@NotNull Object result, Function1<? super Throwable, Unit> action) {
        Throwable exception = Result.exceptionOrNull_impl(result);
        if (exception != null) {
            action.invoke(exception);
        }
        return result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T> Object onSuccess(@NotNull Object result, Function1<? super T, Unit> action) {
        if (Result.isSuccess_impl(result)) {
            action.invoke((T) result);
        }
        return result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> Object recover(@NotNull Object result, Function1<? super Throwable, ? extends R> transform) {
        // A failure becomes a success holding transform's output; a success is returned untouched,
        // and an exception from transform propagates.
        Throwable exception = Result.exceptionOrNull_impl(result);
        if (exception != null) {
            result = Result.constructor_impl(transform.invoke(exception));
        }
        return result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> Object recoverCatching(@NotNull Object result, Function1<? super Throwable, ? extends R> transform) {
        // Same as recover, except an exception from transform is caught and returned as a new
        // failure.
        Throwable exception = Result.exceptionOrNull_impl(result);
        if (exception != null) {
            try {
                result = Result.constructor_impl(transform.invoke(exception));
            } catch (Throwable e) {
                result = Result.constructor_impl(createFailure(e));
            }
        }
        return result;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R> Object runCatchingBlock(Function0<? extends R> block) {
        // runCatchingBlock and runCatchingValue catch every Throwable from the block, errors
        // included, and return it as a failure.
        try {
            return Result.constructor_impl(block.invoke());
        } catch (Throwable e) {
            return Result.constructor_impl(createFailure(e));
        }
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T, R> Object runCatchingValue(T value, Function1<? super T, ? extends R> block) {
        try {
            return Result.constructor_impl(block.invoke(value));
        } catch (Throwable e) {
            return Result.constructor_impl(createFailure(e));
        }
    }

    // Throws any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
