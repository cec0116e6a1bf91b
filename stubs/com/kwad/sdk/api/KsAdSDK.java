// Stand-in for the entry point of the com.kwad.sdk.api ad SDK: no ad service behind it, it serves the
// loads a host or test queued here, one queued load per loadNativeAd call.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class KsAdSDK {

    /** Code passed to onError when a load finds nothing queued (no fill). */
    public static final int NO_FILL = 40003;

    /** The scene of the latest loadNativeAd call. */
    public static KsScene lastScene;

    /** One queued answer: an error when code is set, else the ad list (may be null). */
    static final class Load {
        final List<KsNativeAd> ads;
        final Integer code;
        final String msg;

        Load(List<KsNativeAd> ads, Integer code, String msg) {
            this.ads = ads;
            this.code = code;
            this.msg = msg;
        }
    }

    static final LinkedList<Load> loads = new LinkedList<>();

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }

    /** Queues one load answered with a list holding this ad (null gives a list with a null entry). */
    public static void queueNativeAd(KsNativeAd ad) {
        loads.add(new Load(new ArrayList<>(Arrays.asList(ad)), null, null));
    }

    /** Queues one load answered with this list as it is (null or empty allowed). */
    public static void queueNativeAds(List<KsNativeAd> ads) {
        loads.add(new Load(ads, null, null));
    }

    /** Queues one load answered through onError(code, msg). */
    public static void queueError(int code, String msg) {
        loads.add(new Load(null, code, msg));
    }

    /** Drops every queued load and the last scene. */
    public static void reset() {
        loads.clear();
        lastScene = null;
    }
}
