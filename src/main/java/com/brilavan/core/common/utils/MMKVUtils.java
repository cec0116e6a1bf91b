/*
 * Reads and writes longs and strings in a private SharedPreferences file, looked up again on every
 * call. CoreManager.init must run first, since this uses its context.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The SDK's key-value store, kept across launches: one SharedPreferences file of CoreManager's
 * context.
 */
public class MMKVUtils {
    public static final String PREFS_NAME = "sdk_kv_store";

    private static SharedPreferences prefs() {
        return CoreManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        // apply writes to disk in the background, but the next get sees the new value in memory at
        // once.
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
