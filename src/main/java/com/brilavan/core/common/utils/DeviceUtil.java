/*
 * Builds a Size from the widthPixels and heightPixels of the context's display metrics;
 * NativeYuansUtil uses it to set media width.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * The display's size in pixels, as the context's resources report it.
     */
    public static Size getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
