/*
 * Converts between dp and px using the display density.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class DipUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example, 30
        // dp at a density of 2.75 gives 83.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
