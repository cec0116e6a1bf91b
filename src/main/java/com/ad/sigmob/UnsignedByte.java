/*
 * Keeps unsigned bytes as plain signed bytes; constructor_impl returns its argument unchanged.
 */
package com.ad.sigmob;

/** An 8-bit unsigned value kept in a byte's raw bits. */
public final class UnsignedByte {
    private UnsignedByte() {
    }

    public static byte constructor_impl(byte data) {
        return data;
    }
}
