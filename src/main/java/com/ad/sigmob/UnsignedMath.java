/*
 * Reads int and long bits as unsigned by handing each operation to the matching Integer or Long
 * unsigned method. A zero divisor throws ArithmeticException, as those methods do.
 */
package com.ad.sigmob;

/** Unsigned arithmetic on the raw bits of an int or long. */
public final class UnsignedMath {
    private UnsignedMath() {
    }

    public static int uintDivide_J1ME1BU(int dividend, int divisor) {
        return Integer.divideUnsigned(dividend, divisor);
    }

    public static int uintRemainder_J1ME1BU(int dividend, int divisor) {
        return Integer.remainderUnsigned(dividend, divisor);
    }

    public static int uintCompare(int v1, int v2) {
        return Integer.compareUnsigned(v1, v2);
    }

    /**
     * The mask first widens the value to a non-negative long, so -1 becomes 4294967295.0 rather
     * than -1.0.
     */
    public static double uintToDouble(int value) {
        return (double) (value & 4294967295L);
    }

    public static int ulongCompare(long v1, long v2) {
        return Long.compareUnsigned(v1, v2);
    }

    public static long ulongDivide_eb3DHEI(long dividend, long divisor) {
        return Long.divideUnsigned(dividend, divisor);
    }

    public static long ulongRemainder_eb3DHEI(long dividend, long divisor) {
        return Long.remainderUnsigned(dividend, divisor);
    }
}
