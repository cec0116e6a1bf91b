// Stand-in for a feed ad of the com.bytedance.sdk.openadsdk ad SDK: its content is plain data a host
// or test sets; the listeners the caller sets are kept so a test can play download, video, click and
// show events; win, loss and destroy are kept for a test to read.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTFeedAd implements TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public Bitmap adLogo;
    public String title;
    public String description;
    public String buttonText;
    public TTImage icon;
    public List<TTImage> imageList = new ArrayList<>();
    public int imageMode;
    /** Media view; left null, the loader gives the ad a plain View. */
    public View adView;
    public Map<String, Object> mediaExtraInfo = new HashMap<>();

    public VideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;
    public TTNativeAd.AdInteractionListener interactionListener;
    /** Null until win/loss is called. */
    public Integer winPrice;
    public Integer lossPrice;
    public String lossReason;
    public String lossBidder;
    public boolean destroyed;

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public int getImageMode() {
        return imageMode;
    }

    public View getAdView() {
        return adView;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * A click on a click view reports onAdClicked, on any other creative view onAdCreativeClick;
     * one show is reported once the container is attached to a window.
     */
    public void registerViewForInteraction(ViewGroup container, final List<View> clickViews,
                                           List<View> creativeViews, final AdInteractionListener listener) {
        interactionListener = listener;
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickViews != null && clickViews.contains(v)) {
                    listener.onAdClicked(v, TTFeedAd.this);
                } else {
                    listener.onAdCreativeClick(v, TTFeedAd.this);
                }
            }
        };
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        if (creativeViews != null) views.addAll(creativeViews);
        for (View v : views) {
            v.setOnClickListener(onClick);
        }
        // One show is reported once the container is on screen (attached to a window).
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(TTFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void win(int price) {
        winPrice = price;
    }

    public void loss(int price, String reason, String bidder) {
        lossPrice = price;
        lossReason = reason;
        lossBidder = bidder;
    }

    public void destroy() {
        destroyed = true;
    }
}
