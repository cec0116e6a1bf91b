/*
 * Adds ad views to the host's container. For banners it also records the view with ADManager, so
 * that a later closeBanner can close it.
 */
package com.brilavan.ad.common;

import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the host's ViewGroup that ad views are shown in.
 */
public class ADContainer {
    public ViewGroup containerView;

    public ADContainer(ViewGroup containerView) {
        this.containerView = containerView;
    }

    /**
     * Adds the ad view with the layout params it set on itself. type is the open type it is shown
     * as ("banner", "plaque", "msg").
     */
    public void addADView(View view, String type) {
        containerView.addView(view);
        // Only "banner" is recorded, and each new banner replaces the one recorded before it.
        if ("banner".equals(type)) {
            ADManager.getInstance().bannerView = view;
        }
    }
}
