/*
 * Keeps unsigned longs as plain signed longs; constructor_impl returns its argument unchanged.
 */
package com.ad.sigmob;

/** A 64-bit unsigned value kept in a long's raw bits. */
public final class UnsignedLong {
    private UnsignedLong() {
    }

    public static long constructor_impl(long data) {
        return data;
    }
}
