/*
 * Adds to NativeData the context and the ADParam the ad was loaded for. getAdParam and getADParam
 * return the same param, which BaseNativeView uses to link itself back.
 */
package com.brilavan.ad.nat;

import android.content.Context;

import com.brilavan.ad.common.ADParam;

/**
 * The native data of one ad request, with the param it was loaded for.
 */
public class NativeAdData extends NativeData {
    public Context context;
    public ADParam adParam;

    public NativeAdData(Context context, ADParam adParam) {
        this.context = context;
        this.adParam = adParam;
    }

    public ADParam getAdParam() {
        return adParam;
    }

    public ADParam getADParam() {
        return adParam;
    }
}
