/*
 * Rewrites one measure spec as EXACTLY, from the other spec and the ratio, before the normal
 * FrameLayout measure. The caller must set the orientation, since nothing here reads the device's
 * orientation.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame of a fixed width-to-height ratio: in portrait its height follows its width, in landscape
 * its width follows its height. A ratio of 0 leaves the measure as it is.
 */
public class RatioFrameLayout extends FrameLayout {
    public float ratio;
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect at the next measure; setScreenOrientation
        // does not request one.
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // For example, a height of 720 and a ratio of 1.5 give a width of 1080.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // For example, a width of 1080 and a ratio of 1.5 give a height of 720; the cast
                // drops any fraction.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
