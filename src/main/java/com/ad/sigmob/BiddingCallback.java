/*
 * Receives the bidding outcome for a loaded feed ad and reports it back to the ad using the
 * "price" entry of its media extra info. On a win it also hands nativeAdData to adParam as loaded,
 * the step FeedLoadCallback holds back when bidding is on.
 */
package com.ad.sigmob;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.libAD.adapter.HeadlineAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

public class BiddingCallback implements ADParam.BiddingResult {
        public final FeedLoadCallback feedLoadCallback;
        public final TTFeedAd feedAd;
        public final NativeAdData nativeAdData;

        public BiddingCallback(FeedLoadCallback feedLoadCallback,TTFeedAd feedAd ,NativeAdData nativeAdData) {
            this.feedLoadCallback = feedLoadCallback;
            this.feedAd = feedAd;
            this.nativeAdData = nativeAdData;
        }

        @Override
        public void onFail() {
            LogUtil.d(HeadlineAdapter.TAG, "Headlinemsg bid onFail");
            // A lost bid only notifies the ad; adParam is not marked as loaded here.
            feedAd.loss(CommonUtils.getLossNotice((Integer) feedAd.getMediaExtraInfo().get("price")), "102", null);
        }

        @Override
        public void onWin() {
            LogUtil.d(HeadlineAdapter.TAG, "Headlinemsg bid onWin");
            feedAd.win(CommonUtils.getSecondWinNotice((Integer) feedAd.getMediaExtraInfo().get("price")));
            feedLoadCallback.adParam.setNativeDataLoadSuccess(nativeAdData);
        }
    }
