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

/**
 * Helpers for kotlin.Result in its unboxed form. A success is the raw value itself, and a failure
 * is a Result.Failure wrapping the exception. Every Object receiver here is such a value.
 */
public final class ResultKt {
    @SinceKotlin(version = "1.3")
    @NotNull
    @PublishedApi
    public static final Object createFailure(@NotNull Throwable exception) {
        // A null exception is rejected here rather than stored, so a failure always carries a
        // throwable.
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        return new Result.Failure(exception);
    }

    @SinceKotlin(version = "1.3")
    @PublishedApi
    public static final void throwOnFailure(@NotNull Object obj) {
        // The catch sees only the exception thrown just above and hands it to rethrow. Checked
        // exceptions therefore leave unchanged without a throws clause.
        try {
            if (obj instanceof Result.Failure) {
                throw ((Result.Failure) obj).exception;
            }
        } catch (Throwable th) {
            // Written as a throw of the return value so the compiler sees this path end. rethrow
            // itself always throws.
            throw rethrow(th);
        }
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T> T getOrThrow(@NotNull Object $this$getOrThrow) {
        // A success value is returned as is, including null. The cast is unchecked.
        throwOnFailure($this$getOrThrow);
        return (T) $this$getOrThrow;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T> Object map(@NotNull Object $this$map, Function1<? super T, ? extends R> transform) {
        // A failure passes through unchanged. An exception from transform propagates to the
        // caller, whereas mapCatching captures it.
        if (Result.isSuccess_impl($this$map)) {
            Result.Companion companion = Result.Companion;
            $this$map = Result.constructor_impl(transform.invoke((T) $this$map));
        } else {
            $this$map = Result.constructor_impl($this$map);
        }
        return $this$map;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T> Object mapCatching(@NotNull Object $this$mapCatching, Function1<? super T, ? extends R> transform) {
        if (Result.isSuccess_impl($this$mapCatching)) {
            try {
                Result.Companion companion = Result.Companion;
                $this$mapCatching = Result.constructor_impl(transform.invoke((T) $this$mapCatching));
            } catch (Throwable e) {
                Result.Companion companion2 = Result.Companion;
                $this$mapCatching = Result.constructor_impl(createFailure(e));
            }
        } else {
            $this$mapCatching = Result.constructor_impl($this$mapCatching);
        }
        return $this$mapCatching;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> R getOrElse(@NotNull Object $this$getOrElse, Function1<? super Throwable, ? extends R> onFailure) {
        Throwable exception = Result.exceptionOrNull_impl($this$getOrElse);
        // A null exception means success, so a success holding null returns null instead of
        // calling onFailure.
        return exception == null ? (R) $this$getOrElse : onFailure.invoke(exception);
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> R getOrDefault(@NotNull Object $this$getOrDefault, R defaultValue) {
        return Result.isFailure_impl($this$getOrDefault) ? defaultValue : (R) $this$getOrDefault;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T> R fold(@NotNull Object $this$fold, Function1<? super T, ? extends R> onSuccess, Function1<? super Throwable, ? extends R> onFailure) {
        Throwable exception = Result.exceptionOrNull_impl($this$fold);
        return exception == null ? onSuccess.invoke((T) $this$fold) : onFailure.invoke(exception);
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T> Object onFailure(@NotNull Object $this$onFailure, Function1<? super Throwable, Unit> action) {
        Throwable exception = Result.exceptionOrNull_impl($this$onFailure);
        if (exception != null) {
            action.invoke(exception);
        }
        // The receiver is returned unchanged so calls can be chained. onSuccess does the same.
        return $this$onFailure;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T> Object onSuccess(@NotNull Object $this$onSuccess, Function1<? super T, Unit> action) {
        if (Result.isSuccess_impl($this$onSuccess)) {
            action.invoke((T) $this$onSuccess);
        }
        return $this$onSuccess;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> Object recover(@NotNull Object $this$recover, Function1<? super Throwable, ? extends R> transform) {
        Throwable exception = Result.exceptionOrNull_impl($this$recover);
        if (exception != null) {
            Result.Companion companion = Result.Companion;
            // A throw from transform escapes here, whereas recoverCatching turns it into a
            // failure.
            $this$recover = Result.constructor_impl(transform.invoke(exception));
        }
        return $this$recover;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R, T extends R> Object recoverCatching(@NotNull Object $this$recoverCatching, Function1<? super Throwable, ? extends R> transform) {
        Throwable exception = Result.exceptionOrNull_impl($this$recoverCatching);
        if (exception != null) {
            try {
                Result.Companion companion = Result.Companion;
                $this$recoverCatching = Result.constructor_impl(transform.invoke(exception));
            } catch (Throwable e) {
                Result.Companion companion2 = Result.Companion;
                $this$recoverCatching = Result.constructor_impl(createFailure(e));
            }
        }
        return $this$recoverCatching;
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <R> Object runCatchingBlock(Function0<? extends R> block) {
        try {
            Result.Companion companion = Result.Companion;
            return Result.constructor_impl(block.invoke());
        } catch (Throwable e) {
            Result.Companion companion2 = Result.Companion;
            return Result.constructor_impl(createFailure(e));
        }
    }

    @SinceKotlin(version = "1.3")
    @InlineOnly
    public static final <T, R> Object runCatchingValue(T $this$runCatchingValue, Function1<? super T, ? extends R> block) {
        try {
            Result.Companion companion = Result.Companion;
            return Result.constructor_impl(block.invoke($this$runCatchingValue));
        } catch (Throwable e) {
            Result.Companion companion2 = Result.Companion;
            return Result.constructor_impl(createFailure(e));
        }
    }

    // Throws any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
