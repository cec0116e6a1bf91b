/*
 * Lazily creates one shared ADManager that remembers the last view added as a banner. closeBanner
 * closes that view through BaseNativeView.closeAd.
 */
package com.brilavan.ad.common;

import android.view.View;

import com.brilavan.ad.widget.BaseNativeView;

/**
 * Knows the banner that is showing, so that it can be closed.
 */
public class ADManager {
    public static ADManager instance;

    public static ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * Set by ADContainer when a view is added as a "banner".
     */
    public View bannerView;

    public void closeBanner() {
        // A banner that closed itself has no parent left and is not closed again.
        if (bannerView instanceof BaseNativeView && bannerView.getParent() != null) {
            ((BaseNativeView) bannerView).closeAd();
        }
        // The field is cleared in every case, so a second closeBanner does nothing until
        // ADContainer records a new banner.
        bannerView = null;
    }
}
