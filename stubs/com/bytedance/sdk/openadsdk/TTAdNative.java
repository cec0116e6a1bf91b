// Stand-in for the ad loader of the com.bytedance.sdk.openadsdk ad SDK: answers a load at once, on
// the caller's thread, with the next load queued in TTAdSdk, or onError(TTAdSdk.NO_FILL) if none.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.List;

public class TTAdNative {

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.lastSlot = slot;
        TTAdSdk.Load load = TTAdSdk.loads.poll();
        if (load == null) {
            listener.onError(TTAdSdk.NO_FILL, "no ad queued");
        } else if (load.code != null) {
            listener.onError(load.code, load.msg);
        } else {
            for (int i = 0; load.ads != null && i < load.ads.size(); i++) {
                TTFeedAd ad = load.ads.get(i);
                // An ad without a view set gets a plain one from the loader's context.
                if (ad != null && ad.adView == null && context != null) {
                    ad.adView = new View(context);
                }
            }
            listener.onFeedAdLoad(load.ads);
        }
    }
}
