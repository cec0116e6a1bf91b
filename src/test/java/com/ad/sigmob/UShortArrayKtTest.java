/*
 * Checks that shortArrayOf returns its argument array itself and that createShortArray fills index
 * i from the init function, here i times ten.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UShortArrayKtTest {
    @Test
    public void makesArraysFromArgumentsAndIndexes() {
        short[] given = {1, 2};
        assertSame(given, UShortArrayKt.shortArrayOf(given));
        short[] made = UShortArrayKt.createShortArray(3, i -> new UnsignedShort((short) (i * 10)));
        assertArrayEquals(new short[] {0, 10, 20}, made);
    }
}
