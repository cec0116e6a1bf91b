/*
 * Builds short arrays for unsigned-short use: shortArrayOf returns the very varargs array it
 * receives, and createShortArray fills a new array index by index.
 */
package com.ad.sigmob;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;
import kotlin.jvm.functions.Function1;

public final class UShortArrayKt {
    @SinceKotlin(version = "1.3")
    @ExperimentalUnsignedTypes
    @InlineOnly
    public static final short[] shortArrayOf(short... elements) {
        return elements;
    }

    @SinceKotlin(version = "1.3")
    @ExperimentalUnsignedTypes
    @InlineOnly
    public static final short[] createShortArray(int size, Function1<? super Integer, UnsignedShort> init) {
        // init is called once per index from 0 to size - 1; its unboxed results go through
        // UnsignedShortArray.fromShortArray.
        short[] result = new short[size];
        for (int i = 0; i < result.length; i++) {
            result[i] = init.invoke(i).unbox_impl();
        }
        return UnsignedShortArray.fromShortArray(result);
    }
}
