/*
 * Builds a button as a frame holding a white, centred TextView that fills it. The frame's 4 dp
 * padding lets the frame's own background show around the text's background, so the two colours
 * draw the ring and the button.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavan.core.common.ui.DipUtils;

/**
 * A call-to-action button inside a ripple ring: the ring is this frame's padding, in the ripples
 * colour, around the inner TextView.
 */
public class DYButtonView extends FrameLayout {
    public TextView buttonView;

    public DYButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, at a density of 2.75 this is 11 px on each side.
        int ring = DipUtils.dip2px(context, 4);
        setPadding(ring, ring, ring, ring);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonView.setBackgroundColor(color);
    }

    public void setRipplesColor(int color) {
        setBackgroundColor(color);
    }
}
