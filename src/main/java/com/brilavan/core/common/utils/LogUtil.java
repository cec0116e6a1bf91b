/*
 * Thin wrappers over android.util.Log that pass msg through String.valueOf, so a null message is
 * logged as the text null.
 */
package com.brilavan.core.common.utils;

import android.util.Log;

/**
 * The SDK's logging, onto android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
