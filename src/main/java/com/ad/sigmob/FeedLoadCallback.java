/*
 * Turns the ad SDK's feed load result into a NativeAdData for adParam. A load error or an empty
 * list marks adParam failed. Otherwise the first ad's logo, texts, icon and image URLs are copied
 * over, its image mode picks the render type, and video and download events are forwarded to
 * whatever listeners nativeAdData holds when they fire. Before reporting, it attaches an
 * AdRegisterCallback for view binding, a close hook that destroys the ad, and the request id.
 * Without bidding, success is reported at once; with bidding, the price is submitted and success
 * waits for BiddingCallback.onWin.
 */
package com.ad.sigmob;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.libAD.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedLoadCallback implements TTAdNative.FeedAdListener {

    /**
     * This is the request state that AdRegisterCallback, BiddingCallback and, through them,
     * InteractionListener all reach through this field.
     */
    public final ADParam adParam;

    public FeedLoadCallback(HeadlineMessageNative owner ,ADParam adParam) {
        this.adParam = adParam;
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.e(HeadlineAdapter.TAG, "HeadlineMessageNative" + this.adParam.getType() + " load failed.errorCode=" + code + " errorMsg=" + message);
        // The SDK's numeric code is passed on as text, e.g. 20001 becomes "20001".
        this.adParam.setStatusLoadFail(String.valueOf(code), message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> feedAdList) {
        // A null list, an empty list and a null first entry all end as a load failure with an
        // empty code, and nothing below runs.
        if (feedAdList == null || feedAdList.size() <= 0 || feedAdList.get(0) == null) {
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative    Message load failed,data is null,id:" + adParam.getId());
            adParam.setStatusLoadFail("", "Message load failed,data is null");
            return;
        }
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + adParam.getType() + " data load success.");

        // Only the first ad is used; HeadlineMessageNative asks for a count of 1.
        TTFeedAd ttFeedAd = feedAdList.get(0);
        final NativeAdData nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), adParam);
        nativeAdData.setData(ttFeedAd);
        Bitmap bitmap = ttFeedAd.getAdLogo();
        // When the SDK gives no logo bitmap, the bundled tt_new_logo drawable is decoded and used
        // instead.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(SDKManager.getInstance().getApplication().getResources(), com.brilavan.mediation.ad.headline.R.drawable.tt_new_logo);
        }
        nativeAdData.setAdLogo(bitmap);
        nativeAdData.setTittle(ttFeedAd.getTitle());
        nativeAdData.setDesc(ttFeedAd.getDescription());
        nativeAdData.setButtonText(ttFeedAd.getButtonText());
        nativeAdData.setIconBitmapUrl(ttFeedAd.getIcon().getImageUrl());
        List<String> imageUrls = new ArrayList<>();
        // Null entries are skipped, so imageUrls can be shorter than the SDK's list; three images
        // with one null give two URLs.
        for (TTImage image : ttFeedAd.getImageList()) {
            if (image != null) {
                imageUrls.add(image.getImageUrl());
            }
        }
        nativeAdData.setImageList(imageUrls);
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative    ttFeedAd.getImageMode() = " + ttFeedAd.getImageMode());
        // Modes 2, 3 and 16 render as "SignleImg", 4 as "GroupImgs", and 5 and 15 as "video". Any
        // other mode fails the load and returns before the download, register and close listeners
        // are attached or success is reported.
        switch (ttFeedAd.getImageMode()) {
            case 2:
            case 3:
            case 16:
                nativeAdData.setRenderType("SignleImg");
                break;
            case 4: // 组图
                nativeAdData.setRenderType("GroupImgs");
                break;
            case 5: // 视频
            case 15:
                nativeAdData.setRenderType("video");
                final View videoView = ttFeedAd.getAdView();
                // Each event checks getMediaListener at the moment it fires. A media listener set
                // on nativeAdData after loading therefore still receives later events, and events
                // before that are dropped.
                ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        if (nativeAdData.getMediaListener() != null) {
                            nativeAdData.getMediaListener().onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (nativeAdData.getMediaListener() != null) {
                            // extraCode is folded into the message string, e.g. extraCode 7 gives
                            // "extraCode:7".
                            nativeAdData.getMediaListener().onVideoError(errorCode, "extraCode:" + extraCode);
                        }
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        if (nativeAdData.getMediaListener() != null) {
                            nativeAdData.getMediaListener().onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        if (nativeAdData.getMediaListener() != null) {
                            nativeAdData.getMediaListener().onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        if (nativeAdData.getMediaListener() != null) {
                            nativeAdData.getMediaListener().onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (nativeAdData.getMediaListener() != null) {
                            nativeAdData.getMediaListener().onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        if (nativeAdData.getMediaListener() != null) {
                            nativeAdData.getMediaListener().onVideoAdComplete();
                        }
                    }
                });
                LogUtil.i("SHLogUtil", "videoView.getHeight() =" + videoView.getHeight());
                nativeAdData.setMediaView(videoView);

                break;
            default:
                adParam.setStatusLoadFail("", "Unknown renderType");
                return;

        }

        // Download events go to nativeAdData's download listener if one is set when they fire;
        // idle and paused events are not forwarded.
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (nativeAdData.getDownloadListener() != null) {
                    // Progress is a whole percent computed in long before narrowing: 500 of 2000
                    // bytes gives 500*100/2000 = 25. A zero total is skipped so the division
                    // cannot fail.
                    if (totalBytes != 0) {
                        nativeAdData.getDownloadListener().downloadActive((int) (currBytes * 100 / totalBytes));
                    }
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (nativeAdData.getDownloadListener() != null) {
                    // The failure code is always 0, and the message joins fileName and appName,
                    // e.g. "a.apk,s1:Demo".
                    nativeAdData.getDownloadListener().downloadFailed(0, fileName + ",s1:" + appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().downloadFinished();
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (nativeAdData.getDownloadListener() != null) {
                    nativeAdData.getDownloadListener().appInstalled();
                }
            }
        });
        // The register callback carries this object so that InteractionListener can later reach
        // adParam for click and show events.
        nativeAdData.setRegisterListener(new AdRegisterCallback(this,ttFeedAd));
        adParam.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
            @Override
            public void nativeClose() {
                if (ttFeedAd != null) {
                    ttFeedAd.destroy();
                }
            }
        });
        // The request id is copied only when the extra-info map exists and the value is non-empty.
        if (ttFeedAd != null && ttFeedAd.getMediaExtraInfo() != null) {
            String requestId = (String) ttFeedAd.getMediaExtraInfo().get("request_id");
            if (!TextUtils.isEmpty(requestId)) {
                adParam.setExtraInfo("request_id", requestId);
            }
        }
        LogUtil.d(HeadlineAdapter.TAG, "HeadlineMsg bid " + (ttFeedAd.getMediaExtraInfo() != null ? (Integer) ttFeedAd.getMediaExtraInfo().get("price") : null));
        // Without bidding, the data is handed over now. With bidding, a BiddingCallback is set
        // first and the price is reported, and nativeAdData reaches adParam only in onWin.
        if (!adParam.isBidding()) {
            adParam.setNativeDataLoadSuccess(nativeAdData);
        } else if (ttFeedAd != null) {
            adParam.setBiddingResult(new BiddingCallback(this,ttFeedAd,nativeAdData));
            adParam.biddingLoaded((Integer) ttFeedAd.getMediaExtraInfo().get("price"));
        } else {
            adParam.setStatusLoadFail("", "ttFeedAd==null");
        }
    }
}
