/*
 * Bridges NativeData's register request to the feed ad. registerAd binds the container and click
 * views to feedAd with an InteractionListener, which reaches adParam through this object's
 * feedLoadCallback.
 */
package com.ad.sigmob;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

public class AdRegisterCallback implements NativeData.RegisterListener {
        public final FeedLoadCallback feedLoadCallback;
        public final TTFeedAd feedAd;

        public AdRegisterCallback(FeedLoadCallback feedLoadCallback,TTFeedAd feedAd) {
            this.feedLoadCallback = feedLoadCallback;
            this.feedAd = feedAd;
        }

        @Override
        public void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams lp) {
            // The same clickViews list is passed as both the click views and the creative click
            // views.
            feedAd.registerViewForInteraction(adContainer, clickViews, clickViews, new InteractionListener(this));
        }
    }
