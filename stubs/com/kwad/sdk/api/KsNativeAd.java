// Stand-in for a native ad of the com.kwad.sdk.api ad SDK: its content is plain data a host or test
// sets; the listeners the caller sets are kept so a test can play download, video, click and show
// events; the bid ECPM is kept for a test to read.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {

    public interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayComplete();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public String appIconUrl;
    public String adSourceLogoUrl;
    public String appName;
    public String adDescription;
    public String actionDescription;
    public int interactionType;
    public int materialType;
    public KsImage videoCoverImage;
    /** Video view; left null, getVideoView gives a plain View from the context. */
    public View videoView;
    public List<KsImage> imageList = new ArrayList<>();
    public int ecpm;

    public KsAppDownloadListener downloadListener;
    public VideoPlayListener videoPlayListener;
    public AdInteractionListener interactionListener;
    public KsAdVideoPlayConfig videoPlayConfig;
    /** Null until setBidEcpm is called. */
    public Integer bidEcpm;

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAdSourceLogoUrl(int style) {
        return adSourceLogoUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public KsImage getVideoCoverImage() {
        return videoCoverImage;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        videoPlayConfig = config;
        if (videoView == null) {
            videoView = new View(context);
        }
        return videoView;
    }

    public List<KsImage> getImageList() {
        return imageList;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    /** A click on any of the views reports onAdClicked; one show is reported once the container is attached to a window. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           final AdInteractionListener listener) {
        interactionListener = listener;
        for (int i = 0; clickViews != null && i < clickViews.size(); i++) {
            clickViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, KsNativeAd.this);
                }
            });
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
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
