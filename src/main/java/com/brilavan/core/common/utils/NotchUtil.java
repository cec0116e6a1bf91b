/*
 * Looks up the platform's status_bar_height dimension by name at run time and converts it to
 * pixels.
 */
package com.brilavan.core.common.utils;

import android.content.Context;

public class NotchUtil {

    /**
     * The platform's status bar height in pixels, 0 where the platform defines none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, which gives 0 here.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
