/*
 * Scales a bitmap to the given size with filtering, without keeping its aspect ratio.
 */
package com.brilavan.core.common.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * The bitmap scaled to width x height.
     */
    public static Bitmap changeBitmapSize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
