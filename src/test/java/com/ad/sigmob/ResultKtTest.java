/*
 * Exercises the ResultKt helpers, which hold a result as a plain Object: a success is the value
 * itself, null included, and a failure comes from createFailure wrapping a Throwable. Each test
 * builds results with runCatching or createFailure and reads them back through getOrThrow,
 * getOrDefault, getOrElse or fold, or passes them through onSuccess, onFailure, map and recover.
 * The checks cover two things: handlers run only on the side they belong to, and results a helper
 * leaves alone come back as the very same instance.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class ResultKtTest {
    /**
     * Parses text to an Integer; the successful run feeds it "42" and expects 42 back.
     */
    private static final Function1<String, Integer> PARSE = s -> Integer.parseInt(s);

    @Test
    public void runCatchingThenReadsSuccessAndFailure() {
        Object ok = ResultKt.runCatchingValue("42", PARSE);
        Object bad = ResultKt.runCatchingBlock(() -> Integer.parseInt("x"));
        assertEquals(Integer.valueOf(42), ResultKt.getOrThrow(ok));
        // The failed parse yields the default, so -1 shows the NumberFormatException was captured
        // rather than thrown.
        assertEquals(Integer.valueOf(-1), ResultKt.getOrDefault(bad, -1));
        assertEquals("ok 42", ResultKt.fold(ok, v -> "ok " + v, e -> "fail"));
        assertEquals("NumberFormatException",
                ResultKt.fold(bad, v -> "ok", e -> e.getClass().getSimpleName()));
        List<String> seen = new ArrayList<>();
        // onSuccess must skip a failure and onFailure must run on it, so exactly one entry,
        // "failure", is recorded; both hand their input back unchanged.
        Object chained = ResultKt.onFailure(ResultKt.onSuccess(bad, v -> {
            seen.add("success");
            return Unit.INSTANCE;
        }), e -> {
            seen.add("failure");
            return Unit.INSTANCE;
        });
        assertSame(bad, chained);
        assertEquals(1, seen.size());
        assertEquals("failure", seen.get(0));
    }

    @Test
    public void failureCarriesThrowableAndRethrowsItUnchanged() {
        try {
            // A failure without a Throwable is refused with an IllegalArgumentException whose
            // message mentions the exception.
            ResultKt.createFailure(null);
            fail("null exception accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("exception"));
        }
        IOException checked = new IOException("disk");
        try {
            // A checked IOException comes back out as the same instance, neither wrapped nor
            // converted.
            ResultKt.throwOnFailure(ResultKt.createFailure(checked));
            fail("failure not thrown");
        } catch (Throwable thrown) {
            assertSame(checked, thrown);
        }
        // null reads as a successful null value, not as a failure.
        assertNull(ResultKt.getOrThrow(null));
    }

    @Test
    public void mapLetsThrowEscapeWhileMapCatchingCapturesIt() {
        RuntimeException boom = new RuntimeException("boom");
        Function1<Object, Object> thrower = v -> {
            throw boom;
        };
        try {
            // map runs the transform outside any catch, so the thrower's exception propagates to
            // the caller.
            ResultKt.map("v", thrower);
            fail("map swallowed the throw");
        } catch (RuntimeException escaped) {
            assertSame(boom, escaped);
        }
        // mapCatching turns the same throw into a failure result holding that exception.
        Object caught = ResultKt.mapCatching("v", thrower);
        assertSame(boom, ResultKt.fold(caught, v -> null, e -> e));
        Object failure = ResultKt.createFailure(new IllegalStateException());
        // An existing failure skips the transform in both map variants and is returned as the
        // identical object.
        assertSame(failure, ResultKt.map(failure, thrower));
        assertSame(failure, ResultKt.mapCatching(failure, thrower));
    }

    @Test
    public void getOrElseTreatsNullSuccessAsSuccess() {
        Function1<Throwable, String> fallback = e -> "fallback " + e.getMessage();
        // getOrElse on null returns null without calling the fallback; on a failure the fallback
        // builds its text from the message, giving "fallback gone".
        assertNull(ResultKt.getOrElse(null, fallback));
        assertEquals("fallback gone",
                ResultKt.getOrElse(ResultKt.createFailure(new Exception("gone")), fallback));
    }

    @Test
    public void recoverLetsThrowEscapeWhileRecoverCatchingCapturesIt() {
        Object failure = ResultKt.createFailure(new Exception("first"));
        // recover turns the failure "first" into the success value "first again".
        assertEquals("first again", ResultKt.getOrThrow(
                ResultKt.recover(failure, e -> e.getMessage() + " again")));
        IllegalStateException second = new IllegalStateException("second");
        Function1<Throwable, Object> thrower = e -> {
            throw second;
        };
        try {
            ResultKt.recover(failure, thrower);
            fail("recover swallowed the throw");
        } catch (IllegalStateException escaped) {
            assertSame(second, escaped);
        }
        // recoverCatching captures the handler's own throw as a new failure, where recover lets it
        // escape.
        Object recaught = ResultKt.recoverCatching(failure, thrower);
        assertSame(second, ResultKt.fold(recaught, v -> null, e -> e));
        // A success never reaches the handler, so the thrower is not called and "kept" comes back
        // as is.
        assertSame("kept", ResultKt.recover("kept", thrower));
        assertSame("kept", ResultKt.recoverCatching("kept", thrower));
    }
}
