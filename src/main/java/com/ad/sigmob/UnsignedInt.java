/*
 * Represents a 32-bit unsigned integer whose bits live in an ordinary Java int, so -1 stands for
 * 4294967295. Nearly all operations are static methods on the raw int, and box_impl and unbox_impl
 * move between that raw form and an UnsignedInt object used for equals, hashCode, toString and
 * Comparable. Addition, subtraction, multiplication, shifts and bit operations run on the int
 * directly and wrap modulo 2^32. Division, remainder, comparison and conversion to floating point
 * go to UnsignedMath. Byte and short operands are widened without sign by masking.
 */
package com.ad.sigmob;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(version = "1.3")
@ExperimentalUnsignedTypes
public final class UnsignedInt implements Comparable {
    public final int data;
    public static final Companion Companion = new Companion(null);
    public static final int SIZE_BYTES = 4;
    public static final int SIZE_BITS = 32;
    public static final int MIN_VALUE = 0;
    /**
     * All 32 bits are set, which toString_impl prints as 4294967295.
     */
    public static final int MAX_VALUE = -1;

    @PublishedApi
    public UnsignedInt(int data) {
        this.data = data;
    }

    @PublishedApi
    public static int constructor_impl(int data) {
        return data;
    }

    @InlineOnly
    public static final int minus(int value, byte other) {
        // Masking with 255 widens the byte without sign, so (byte)-1 subtracts 255, not -1. A
        // result below zero wraps: minus(0, (byte)1) gives -1, read as 4294967295.
        return constructor_impl(value - constructor_impl(other & 255));
    }

    @InlineOnly
    public static final int minus(int value, short other) {
        return constructor_impl(value - constructor_impl(other & 65535));
    }

    @InlineOnly
    public static final int plus(int value, byte other) {
        return constructor_impl(value + constructor_impl(other & 255));
    }

    @InlineOnly
    public static final int plus(int value, short other) {
        return constructor_impl(value + constructor_impl(other & 65535));
    }

    @InlineOnly
    public static final int times(int value, byte other) {
        // Only the low 32 bits of the product are kept, as with any Java int multiplication.
        return constructor_impl(value * constructor_impl(other & 255));
    }

    @InlineOnly
    public static final int times(int value, short other) {
        return constructor_impl(value * constructor_impl(other & 65535));
    }

    @InlineOnly
    public static final int div(int value, byte other) {
        // The byte divisor is widened by the same mask before UnsignedMath.uintDivide_J1ME1BU
        // receives it.
        return UnsignedMath.uintDivide_J1ME1BU(value, constructor_impl(other & 255));
    }

    @InlineOnly
    public static final int div(int value, short other) {
        return UnsignedMath.uintDivide_J1ME1BU(value, constructor_impl(other & 65535));
    }

    @InlineOnly
    public static final int rem(int value, byte other) {
        return UnsignedMath.uintRemainder_J1ME1BU(value, constructor_impl(other & 255));
    }

    @InlineOnly
    public static final int rem(int value, short other) {
        return UnsignedMath.uintRemainder_J1ME1BU(value, constructor_impl(other & 65535));
    }

    @InlineOnly
    public static final UnsignedIntRange rangeTo(int value, int other) {
        return new UnsignedIntRange(value, other, null);
    }

    @InlineOnly
    public static final int shl(int value, int bitCount) {
        // Java uses only the low five bits of bitCount, so a shift by 32 returns value unchanged
        // and a shift by 33 shifts by one.
        return constructor_impl(value << bitCount);
    }

    // Logical shift: the sign bit is not carried over.
    @InlineOnly
    public static final int shr(int value, int bitCount) {
        return constructor_impl(value >>> bitCount);
    }

    @InlineOnly
    public static final int and(int value, int other) {
        return constructor_impl(value & other);
    }

    @InlineOnly
    public static final int or(int value, int other) {
        return constructor_impl(value | other);
    }

    @InlineOnly
    public static final int xor(int value, int other) {
        return constructor_impl(value ^ other);
    }

    @InlineOnly
    public static final int inv(int value) {
        // Inverting flips all 32 bits: inv(0) is -1, the largest unsigned value.
        return constructor_impl(~value);
    }

    @InlineOnly
    public static final byte toByte(int value) {
        // Narrowing keeps the low 8 bits, so 300 becomes 44.
        return (byte) value;
    }

    @InlineOnly
    public static final short toShort(int value) {
        return (short) value;
    }

    @InlineOnly
    public static final int toInt(int value) {
        return value;
    }

    @InlineOnly
    public static final long toLong(int value) {
        // The mask clears the sign extension, so -1 becomes 4294967295L rather than -1L.
        return value & 4294967295L;
    }

    @InlineOnly
    public static final int toUInt(int value) {
        return value;
    }

    @InlineOnly
    public static final byte toUByte(int value) {
        // Keeps the same low 8 bits as toByte and only passes them through
        // UnsignedByte.constructor_impl.
        return UnsignedByte.constructor_impl((byte) value);
    }

    @InlineOnly
    public static final short toUShort(int value) {
        return UnsignedShort.constructor_impl((short) value);
    }

    @InlineOnly
    public static final long toULong(int value) {
        return UnsignedLong.constructor_impl(value & 4294967295L);
    }

    @InlineOnly
    public static final float toFloat(int value) {
        // Goes through the double form and then narrows, so values beyond float's 24-bit
        // significand are rounded to the nearest float.
        return (float) UnsignedMath.uintToDouble(value);
    }

    @InlineOnly
    public static final double toDouble(int value) {
        return UnsignedMath.uintToDouble(value);
    }

    public static final boolean equals_impl0(int first, int second) {
        // Comparing raw bits matches unsigned equality, because each bit pattern stands for
        // exactly one value.
        return first == second;
    }

    public static int hashCode_impl(int value) {
        // The hash is the raw bits, so -1 hashes to -1 even though it prints as 4294967295.
        return value;
    }

    @NotNull
    public static String toString_impl(int value) {
        // Widening to long before printing shows the unsigned value: toString_impl(-1) gives
        // "4294967295".
        return String.valueOf(value & 4294967295L);
    }

    @Override
    public boolean equals(Object other) {
        // True only for another UnsignedInt with the same bits; an Integer with equal bits gives
        // false.
        return equals_impl(this.data, other);
    }

    @Override
    public int hashCode() {
        return hashCode_impl(this.data);
    }

    @Override
    @NotNull
    public String toString() {
        return toString_impl(this.data);
    }

    /**
     * The raw bits read here feed equals_impl and compareTo(Object).
     */
    public final int unbox_impl() {
        return this.data;
    }

    @InlineOnly
    private int compareTo(int other) {
        return compareTo(this.data, other);
    }

    @InlineOnly
    public static int compareTo(int value, int other) {
        return UnsignedMath.uintCompare(value, other);
    }

    @InlineOnly
    public static final int compareTo(int value, byte other) {
        return UnsignedMath.uintCompare(value, constructor_impl(other & 255));
    }

    @InlineOnly
    public static final int compareTo(int value, short other) {
        return UnsignedMath.uintCompare(value, constructor_impl(other & 65535));
    }

    @InlineOnly
    public static final int compareTo(int value, long other) {
        // value is widened to 64 bits without sign before ulongCompare, so -1 compares as
        // 4294967295 against the long.
        return UnsignedMath.ulongCompare(UnsignedLong.constructor_impl(value & 4294967295L), other);
    }

    @PublishedApi
    public static void data$annotations() {
    }

    @NotNull
    public static final UnsignedInt box_impl(int value) {
        return new UnsignedInt(value);
    }

    public static boolean equals_impl(int value, @Nullable Object other) {
        // The instanceof test makes null and every other type return false.
        return (other instanceof UnsignedInt) && value == ((UnsignedInt) other).unbox_impl();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @InlineOnly
    public static final int plus(int value, int other) {
        return constructor_impl(value + other);
    }

    @InlineOnly
    public static final long plus(int value, long other) {
        // Adds in 64 bits after widening, so plus(-1, 1L) sums 4294967295 and 1 to 4294967296
        // instead of wrapping at 32 bits.
        return UnsignedLong.constructor_impl(UnsignedLong.constructor_impl(value & 4294967295L) + other);
    }

    @InlineOnly
    public static final int minus(int value, int other) {
        return constructor_impl(value - other);
    }

    @InlineOnly
    public static final long minus(int value, long other) {
        return UnsignedLong.constructor_impl(UnsignedLong.constructor_impl(value & 4294967295L) - other);
    }

    @InlineOnly
    public static final int times(int value, int other) {
        // Products wrap modulo 2^32, e.g. times(65536, 65536) gives 0.
        return constructor_impl(value * other);
    }

    @InlineOnly
    public static final long times(int value, long other) {
        return UnsignedLong.constructor_impl(UnsignedLong.constructor_impl(value & 4294967295L) * other);
    }

    @InlineOnly
    public static final int div(int value, int other) {
        return UnsignedMath.uintDivide_J1ME1BU(value, other);
    }

    @InlineOnly
    public static final long div(int value, long other) {
        return UnsignedMath.ulongDivide_eb3DHEI(UnsignedLong.constructor_impl(value & 4294967295L), other);
    }

    @InlineOnly
    public static final int rem(int value, int other) {
        return UnsignedMath.uintRemainder_J1ME1BU(value, other);
    }

    @InlineOnly
    public static final long rem(int value, long other) {
        return UnsignedMath.ulongRemainder_eb3DHEI(UnsignedLong.constructor_impl(value & 4294967295L), other);
    }

    @InlineOnly
    public static final int inc(int value) {
        // Wraps at the top: inc(-1), the largest value, gives 0.
        return constructor_impl(value + 1);
    }

    @InlineOnly
    public static final int dec(int value) {
        // Wraps at the bottom: dec(0) gives -1, read as 4294967295.
        return constructor_impl(value - 1);
    }

    @Override
    public int compareTo(Object other) {
        // other must be an UnsignedInt; any other type throws ClassCastException, and null throws
        // NullPointerException at unbox_impl.
        return compareTo(((UnsignedInt) other).unbox_impl());
    }
}
