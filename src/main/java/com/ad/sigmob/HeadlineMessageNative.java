/*
 * Starts a feed ad load for an ADParam, and marks the ADParam closed on request. loadMessage
 * refreshes minDisplaySide, then asks the SDK for one ad with deep links supported under adParam's
 * code. A new FeedLoadCallback handles the result.
 */
package com.ad.sigmob;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.libAD.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;

/**
 * 头条消息流
 */
public class HeadlineMessageNative {

    public int minDisplaySide; // 屏幕短边值（px）

    /**
     * Takes the smaller of display width and height; 1080x2340 and 2340x1080 both give 1080.
     */
    public void updateMinDisplaySide() {
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());
        minDisplaySide = size.getWidth();
        int heightPx = size.getHeight();
        if (minDisplaySide > heightPx) {
            minDisplaySide = heightPx;
        }
    }

    public void closeMessage(ADParam adParam) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative    Msg CloseMsg");
        // Closing only updates adParam's status; no SDK object is touched here.
        adParam.setStatusClosed();
    }

    public void loadMessage(ADParam adParam) {
        updateMinDisplaySide();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFeedAd(
                new AdSlot.Builder()
                        .setCodeId(adParam.getCode())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .build(),
                new FeedLoadCallback(this,adParam));
    }

}
