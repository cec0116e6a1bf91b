// Stand-in for the ad loader of the com.kwad.sdk.api ad SDK: answers a load at once, on the caller's
// thread, with the next load queued in KsAdSDK, or onError(KsAdSDK.NO_FILL) if none.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        KsAdSDK.lastScene = scene;
        KsAdSDK.Load load = KsAdSDK.loads.poll();
        if (load == null) {
            listener.onError(KsAdSDK.NO_FILL, "no ad queued");
        } else if (load.code != null) {
            listener.onError(load.code, load.msg);
        } else {
            listener.onNativeAdLoad(load.ads);
        }
    }
}
