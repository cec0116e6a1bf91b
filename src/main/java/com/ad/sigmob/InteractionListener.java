/*
 * Receives the SDK's interaction events for a bound feed ad and reports them to the adParam
 * reached through registerCallback and its feedLoadCallback. Plain clicks and creative clicks are
 * treated alike, each calling onClicked.
 */
package com.ad.sigmob;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.libAD.adapter.HeadlineAdapter;
import com.brilavan.core.common.utils.LogUtil;

public class InteractionListener implements TTNativeAd.AdInteractionListener{

    public final AdRegisterCallback registerCallback;

    public InteractionListener(AdRegisterCallback registerCallback){
        this.registerCallback = registerCallback;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + this.registerCallback.feedLoadCallback.adParam.getOpenType() + " clicked");
        this.registerCallback.feedLoadCallback.adParam.onClicked();
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + this.registerCallback.feedLoadCallback.adParam.getOpenType() + " clicked");
        this.registerCallback.feedLoadCallback.adParam.onClicked();
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineMessageNative" + this.registerCallback.feedLoadCallback.adParam.getOpenType() + " onAdShow1");
        // openSuccess is sent only when the open type contains "msg" in any case, e.g. "MSG". A
        // null type skips it, and onADShow follows every time.
        if (this.registerCallback.feedLoadCallback.adParam.getOpenType() != null && this.registerCallback.feedLoadCallback.adParam.getOpenType().toLowerCase().contains("msg")) {
            this.registerCallback.feedLoadCallback.adParam.openSuccess();
        }
        this.registerCallback.feedLoadCallback.adParam.onADShow();
    }

}
