/*
 * Views a short array as unsigned shorts; fromShortArray returns the very array it is given.
 */
package com.ad.sigmob;

/** An array of unsigned shorts kept as their raw bits. */
public final class UnsignedShortArray {
    private UnsignedShortArray() {
    }

    public static short[] fromShortArray(short[] storage) {
        return storage;
    }
}
