/*
 * Stretches a media view to the full display width and keeps its height.
 */
package com.brilavan.ad.util;

import android.view.View;
import android.view.ViewGroup;

import com.brilavan.core.common.utils.DeviceUtil;

public class NativeYuansUtil {

    /**
     * Sets the media view's width to the display width.
     */
    public static void setWidth(View mediaView) {
        // The view must already have layout params; the same object is changed and set back so
        // that a new layout is requested.
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.width = DeviceUtil.getDisplaySize(mediaView.getContext()).getWidth();
        mediaView.setLayoutParams(params);
    }
}
