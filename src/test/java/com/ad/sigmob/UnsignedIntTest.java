/*
 * Tests UnsignedInt's static helpers, which read a raw int as an unsigned 32-bit value, so -1 is
 * 4294967295. They zero-extend byte and short operands and return long results for long operands.
 * The boxed form's equality and ordering are checked as well.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UnsignedIntTest {
    @Test
    public void arithmeticWrapsAndPrintsUnsigned() {
        assertEquals("4294967295", UnsignedInt.toString_impl(-1));
        assertEquals(0, UnsignedInt.plus(UnsignedInt.MAX_VALUE, 1));
        assertEquals(UnsignedInt.MAX_VALUE, UnsignedInt.minus(0, (byte) 1));
        assertEquals(0, UnsignedInt.inc(UnsignedInt.MAX_VALUE));
        assertEquals(UnsignedInt.MAX_VALUE, UnsignedInt.dec(0));
        assertEquals(4294967295L, UnsignedInt.toLong(UnsignedInt.MAX_VALUE));
        assertTrue(UnsignedInt.equals_impl0(-1, UnsignedInt.MAX_VALUE));
        assertFalse(UnsignedInt.equals_impl0(1, 2));
    }

    @Test
    public void divideAndRemainderAreUnsignedAcrossWidths() {
        // 4294967295 halved is 2147483647, and modulo 10 it leaves 5.
        assertEquals(Integer.MAX_VALUE, UnsignedInt.div(-1, 2));
        assertEquals(5, UnsignedInt.rem(-1, 10));
        // A byte -1 widens to 255: 4294967295 / 255 = 16843009 and 1000 % 255 = 235; a short -1
        // widens to 65535, giving 65537 and 1000.
        assertEquals(16843009, UnsignedInt.div(-1, (byte) -1));
        assertEquals(235, UnsignedInt.rem(1000, (byte) -1));
        assertEquals(65537, UnsignedInt.div(-1, (short) -1));
        assertEquals(1000, UnsignedInt.rem(1000, (short) -1));
        assertEquals(2147483647L, UnsignedInt.div(-1, 2L));
        // A long -1 is 2^64 - 1 unsigned, so 5 divides to 0 with remainder 5.
        assertEquals(0L, UnsignedInt.div(5, -1L));
        assertEquals(5L, UnsignedInt.rem(5, -1L));
    }

    @Test
    public void compareIsUnsignedAcrossWidths() {
        assertTrue(UnsignedInt.compareTo(-1, 1) > 0);
        assertTrue(UnsignedInt.compareTo(254, (byte) -1) < 0);
        assertEquals(0, UnsignedInt.compareTo(65535, (short) -1));
        assertEquals(0, UnsignedInt.compareTo(-1, 4294967295L));
        // -1L is 2^64 - 1 unsigned, above the int's 4294967295.
        assertTrue(UnsignedInt.compareTo(-1, -1L) < 0);
        assertTrue(UnsignedInt.box_impl(-1).compareTo(UnsignedInt.box_impl(1)) > 0);
    }

    @Test
    public void narrowOperandsAndLongResultsAreZeroExtended() {
        // A short -1 adds as 65535 and a byte -1 multiplies as 255; with a long operand the result
        // is a long, so 4294967295 + 1 reaches 4294967296 instead of wrapping.
        assertEquals(65535, UnsignedInt.plus(0, (short) -1));
        assertEquals(255 * 2, UnsignedInt.times(2, (byte) -1));
        assertEquals(4294967296L, UnsignedInt.plus(-1, 1L));
        assertEquals(4294967294L, UnsignedInt.minus(-1, 1L));
        assertEquals(8589934590L, UnsignedInt.times(-1, 2L));
        assertEquals(4294967295L, UnsignedInt.toULong(-1));
        assertEquals(4294967295.0, UnsignedInt.toDouble(-1), 0.0);
        // Narrowing keeps the low eight bits: 300 - 256 = 44.
        assertEquals(44, UnsignedInt.toByte(300));
    }

    @Test
    public void shiftsAreLogicalAndUseLowFiveBits() {
        // The right shift fills with zeros, so all ones shifted by 28 leaves 15; a count of 32
        // keeps only its low five bits, 0, so 1 is unchanged.
        assertEquals(15, UnsignedInt.shr(-1, 28));
        assertEquals(Integer.MIN_VALUE, UnsignedInt.shl(1, 31));
        assertEquals(1, UnsignedInt.shl(1, 32));
        assertEquals(-1, UnsignedInt.inv(0));
        assertEquals(0x0F, UnsignedInt.xor(0xFF, 0xF0));
    }

    @Test
    public void boxesEqualOnlyOtherBoxesWithSameBits() {
        UnsignedInt a = UnsignedInt.box_impl(7);
        UnsignedInt b = UnsignedInt.box_impl(7);
        assertNotSame(a, b);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(Integer.valueOf(7)));
        assertFalse(a.equals(UnsignedInt.box_impl(8)));
        // compareTo rejects a non-UnsignedInt argument with ClassCastException and null with
        // NullPointerException.
        try {
            a.compareTo(Integer.valueOf(7));
            fail("compared with an Integer");
        } catch (ClassCastException expected) {
        }
        try {
            a.compareTo(null);
            fail("compared with null");
        } catch (NullPointerException expected) {
        }
    }
}
