/*
 * Wraps a short whose bits are read as unsigned. constructor_impl passes a value straight through,
 * and unbox_impl returns the bits an instance stores.
 */
package com.ad.sigmob;

/** Boxed holder for a 16-bit unsigned value kept in a short's raw bits. */
public final class UnsignedShort {
    public final short data;

    public UnsignedShort(short data) {
        this.data = data;
    }

    public static short constructor_impl(short data) {
        return data;
    }

    public final short unbox_impl() {
        return this.data;
    }
}
