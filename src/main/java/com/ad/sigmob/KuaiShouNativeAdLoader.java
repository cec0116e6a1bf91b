/*
 * Loads one native ad from KsAdSDK for an ADParam, copies its text, icon, images or video view
 * into a NativeAdData, and reports the outcome through that same ADParam. loadAd builds a scene
 * from the numeric ad code and hands a NativeLoadListener to the SDK. Its onNativeAdLoad fills the
 * data and then either delivers it at once or, in bidding mode, holds it until a win.
 * NativeRegisterListener later binds the ad to the caller's views, and its
 * NativeInteractionListener forwards clicks and shows. SDK download and video callbacks reach
 * whichever listeners the NativeAdData holds at the moment they fire.
 */
package com.ad.sigmob;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.brilavan.ad.adapter.KuaiShouAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.BitmapUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KuaiShouNativeAdLoader {

    public KuaiShouNativeAdLoader() {
    }

    public void loadAd(final ADParam param) {
        // The ad code must be a decimal long; otherwise Long.parseLong throws
        // NumberFormatException, so no request is sent and no load-fail status is set.
        KsScene scene = new KsScene.Builder(Long.parseLong(param.getCode()))
                .adNum(1) // 请求广告数量为1
                .build();
        KsLoadManager adManager = KsAdSDK.getLoadManager();
        adManager.loadNativeAd(scene, new NativeLoadListener(param));
    }

    /**
     * Calls openSuccess before setStatusClosed on param; no SDK object is touched, since this
     * loader keeps no reference to any loaded ad.
     */
    public void closeAd(ADParam param) {
        param.openSuccess();
        param.setStatusClosed();
    }


    /**
     * Callback for one request; it holds the ADParam so both outcomes, and the nested register,
     * interaction and bidding listeners, all report to that same request.
     */
    private class NativeLoadListener implements KsLoadManager.NativeAdListener {
        final ADParam param;

        NativeLoadListener(ADParam param) {
            this.param = param;
        }

        /**
         * 请求广告失败回调
         */
        @Override
        public void onError(int error, String msg) {
            LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Msg load fail,errorCode=" + error + "errorMsg=" + msg);
            // error + "" turns the SDK code into its decimal text for setStatusLoadFail.
            param.setStatusLoadFail(error + "", msg);
        }

        /**
         * 请求广告成功回调，取第一个元素。
         */
        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            // Only the first ad is used; a null or empty list, or a null first element, is
            // reported as a load failure with an empty error code.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Msg load fail,data return empty");
                param.setStatusLoadFail("", "Msg load fail,data return empty");
                return;
            }
            LogUtil.e(KuaiShouAdapter.TAG, "KSAgent     Msg load data loaded");
            final KsNativeAd mKsNativeAd = list.get(0);
            // nativeData is captured by the download and video listeners below, so those callbacks
            // forward to listeners the caller sets on it later.
            final NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
            LogUtil.e(KuaiShouAdapter.TAG, mKsNativeAd.getAppIconUrl() + "--" + mKsNativeAd.getAdSourceLogoUrl(0));
            // The logo is a bundled drawable passed through changeBitmapSize with 30 by 30, not
            // the SDK's source-logo URL, which is only logged above.
            nativeData.setAdLogo(BitmapUtils.changeBitmapSize(BitmapFactory.decodeResource(SDKManager.getInstance().getApplication().getResources(), com.ad.kuaishou.R.drawable.ks_logo), 30, 30));
            nativeData.setTittle(mKsNativeAd.getAppName());
            nativeData.setDesc(mKsNativeAd.getAdDescription());
            nativeData.setIconBitmapUrl(mKsNativeAd.getAppIconUrl());
            nativeData.setButtonText(mKsNativeAd.getActionDescription() != null ? mKsNativeAd.getActionDescription() : "立即下载");
            // Interaction type 2 sets the label to 立即查看; every other type sets 立即下载.
            if (mKsNativeAd.getInteractionType() == 2) {
                nativeData.setButtonText("立即查看");
            } else {
                nativeData.setButtonText("立即下载");
            }

            // Progress, finish, failure and install are forwarded only when nativeData has a
            // download listener at that moment; idle and start are ignored.
            mKsNativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onProgressUpdate(int progress) {
                    if (nativeData.getDownloadListener() != null) {
                        nativeData.getDownloadListener().downloadActive(progress);
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (nativeData.getDownloadListener() != null) {
                        nativeData.getDownloadListener().downloadFinished();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if (nativeData.getDownloadListener() != null) {
                        // The SDK callback carries no failure detail, so a fixed code of -1 and an
                        // empty message are passed on.
                        nativeData.getDownloadListener().downloadFailed(-1, "");
                    }
                }

                @Override
                public void onInstalled() {
                    if (nativeData.getDownloadListener() != null) {
                        nativeData.getDownloadListener().appInstalled();
                    }
                }
            });


            // Each handled material type sets its own name; the empty value only survives on the
            // default path, which returns before it is used.
            String renderType = "";
            // Each branch either fills nativeData's images (and for video the media view) and
            // breaks, or sets a load failure and returns, so a failed ad never reaches
            // setRenderType or delivery below.
            switch (mKsNativeAd.getMaterialType()) {
                case 1: //视频广告
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg is video type");
                    renderType = "video";
                    // Video events reach nativeData's media listener only if one is set when they
                    // fire; errors pass the SDK's what code and the extra value as text, e.g.
                    // extra 5 becomes "extra:5".
                    mKsNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                        @Override
                        public void onVideoPlayStart() {
                            LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg onVideoPlayStart");
                            if (nativeData.getMediaListener() != null) {
                                nativeData.getMediaListener().onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoPlayError(int what, int extra) {
                            LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg onVideoPlayError,what=" + what + ",extra=" + extra);
                            if (nativeData.getMediaListener() != null) {
                                nativeData.getMediaListener().onVideoError(what, "extra:" + extra);
                            }
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg onVideoPlayComplete");
                            if (nativeData.getMediaListener() != null) {
                                nativeData.getMediaListener().onVideoAdComplete();
                            }
                        }

                    });

                    KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false) // 不播放声音
                            .dataFlowAutoStart(true) //无wifi时自动播放视频
                            .build();
                    // The cover image, when present, is the only image; a missing cover leaves an
                    // empty list rather than failing the load.
                    List<String> images = new ArrayList<>();
                    KsImage coverImage = mKsNativeAd.getVideoCoverImage();
                    if (coverImage != null) {
                        images.add(coverImage.getImageUrl());
                    }
                    nativeData.setImageList(images);
                    View view = mKsNativeAd.getVideoView(SDKManager.getInstance().getApplication(), videoPlayConfig);
                    // The view must exist and have no parent, or the load fails; its current width
                    // and height are copied into param's params map as decimal strings.
                    if (view != null && view.getParent() == null) {
                        LogUtil.i(KuaiShouAdapter.TAG, "msg width = " + view.getWidth() + "--msg height = " + view.getHeight());
                        HashMap<String, String> params = param.getParams();
                        params.put("width", view.getWidth() + "");
                        params.put("height", view.getHeight() + "");
                        nativeData.setMediaView(view);
                    } else {
                        param.setStatusLoadFail("", "Ad type is video,but video is null");
                        return;
                    }
                    break;
                case 2: //单图
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg is single image type");
                    renderType = "SignleImg";
                    // Only the first entry is used and it must be non-null and valid; otherwise
                    // the load fails with a message naming which check failed.
                    if (mKsNativeAd.getImageList() == null || mKsNativeAd.getImageList().isEmpty()) {
                        param.setStatusLoadFail("", "Img list is null");
                        return;
                    }
                    KsImage image = mKsNativeAd.getImageList().get(0);
                    if (image == null || !image.isValid()) {
                        param.setStatusLoadFail("", "Img url is null");
                        return;
                    }
                    List<String> imgList = new ArrayList<>();
                    imgList.add(image.getImageUrl());
                    nativeData.setImageList(imgList);

                    break;
                case 3: //组图
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg is group image type");
                    renderType = "GroupImgs";
                    List<KsImage> imageList = mKsNativeAd.getImageList();
                    List<String> imageUrls = new ArrayList<>();
                    if (imageList == null || imageList.isEmpty()) {
                        param.setStatusLoadFail("", "Msg is group image list is null");
                        LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg is group image list is null");
                        return;
                    }
                    // Null or invalid entries are skipped, not fatal: three images with one
                    // invalid yield two URLs; only an empty result fails the load.
                    for (int i = 0; i < imageList.size(); i++) {
                        KsImage groupImage = mKsNativeAd.getImageList().get(i);
                        if (groupImage != null && groupImage.isValid()) {
                            imageUrls.add(groupImage.getImageUrl());
                        }
                    }
                    if (imageUrls.isEmpty()) {
                        param.setStatusLoadFail("", "Image urls is null");
                        return;
                    }
                    nativeData.setImageList(imageUrls);
                    break;
                // Any material type other than 1, 2 or 3 fails the load.
                default:
                    LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg is unknown type");
                    param.setStatusLoadFail("", "Msg is unknown type");
                    return;

            }
            nativeData.setRenderType(renderType);

            // Clicks and shows are only reported after the caller invokes registerAd on this
            // listener with its views.
            nativeData.setRegisterListener(new NativeRegisterListener(this, mKsNativeAd));

            // In bidding mode the ad's eCPM is reported first and nativeData stays with
            // BiddingResultListener until onWin; otherwise it is delivered immediately.
            if (param.isBidding()) {
                param.setBiddingResult(new BiddingResultListener(this, nativeData, mKsNativeAd));
                param.biddingLoaded(mKsNativeAd.getECPM());
            } else {
                param.setNativeDataLoadSuccess(nativeData);
            }


        }


        /**
         * Binds the loaded ad to the caller's container and clickable views when the caller asks.
         */
        private class NativeRegisterListener implements NativeData.RegisterListener {

            final NativeLoadListener listener;
            final KsNativeAd nativeAd;

            NativeRegisterListener(NativeLoadListener listener, KsNativeAd nativeAd) {
                this.listener = listener;
                this.nativeAd = nativeAd;
            }

            @Override
            public void registerAd(ViewGroup container, List<View> list, FrameLayout.LayoutParams params) {
                // For bidding requests, the price sent back to the SDK comes from
                // CommonUtils.getSecondWinNotice applied to the ad's own eCPM, set just before
                // registration.
                if (listener.param.isBidding()) {
                    nativeAd.setBidEcpm(CommonUtils.getSecondWinNotice(nativeAd.getECPM()));
                }
                nativeAd.registerViewForInteraction(container, list, new NativeInteractionListener(this));
            }

            /**
             * Forwards clicks and shows to the request's ADParam; the download-dialog callbacks do
             * nothing.
             */
            private class NativeInteractionListener implements KsNativeAd.AdInteractionListener {

                NativeRegisterListener registerListener;

                NativeInteractionListener(NativeRegisterListener registerListener) {
                    this.registerListener = registerListener;
                }

                /**
                 * 显示下载提示框
                 */
                @Override
                public void onDownloadTipsDialogShow() {
                }

                /**
                 * 下载提示框关闭
                 */
                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                /**
                 * 广告点击回调
                 * @param view 点击的view
                 * @param feedAd 广告
                 */
                @Override
                public void onAdClicked(View view, KsNativeAd feedAd) {
                    if (null != feedAd) {
                        LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg clicked");
                        // A click with a null ad is dropped without calling onClicked.
                        registerListener.listener.param.onClicked();
                    }
                }

                /**
                 * 下载弹窗处理，始终返回false
                 */
                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    return false;
                }

                /**
                 * 广告展示回调
                 * @param feedAd 广告
                 */
                @Override
                public void onAdShow(KsNativeAd feedAd) {
                    // No show is reported for a null ad or when param's openType value is
                    // "plaque"; every other show calls onADShow.
                    if (null == feedAd || "plaque".equals(listener.param.getValue("openType"))) {
                        return;
                    }
                    listener.param.onADShow();

                }
            }

        }

        /**
         * Holds the prepared data and ad until the bidding outcome is known.
         */
        private class BiddingResultListener implements ADParam.BiddingResult {

            final NativeLoadListener listener;
            final NativeAdData nativeData;
            final KsNativeAd nativeAd;

            BiddingResultListener(NativeLoadListener listener, NativeAdData nativeData, KsNativeAd nativeAd) {
                this.listener = listener;
                this.nativeData = nativeData;
                this.nativeAd = nativeAd;
            }

            @Override
            public void onFail() {
                // A lost bid is only logged; the prepared nativeData is never delivered.
                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg onFail");
            }

            @Override
            public void onWin() {
                // A win delivers the data built at load time, with no further checks.
                listener.param.setNativeDataLoadSuccess(nativeData);
                LogUtil.i(KuaiShouAdapter.TAG, "KSAgent     Msg onWin-" + nativeAd.getECPM());
            }
        }

    }
}
