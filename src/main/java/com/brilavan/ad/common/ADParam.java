/*
 * Carries one ad request's identity, its string parameters and its outcome. Each outcome method
 * first stores its data in the fields, then calls report, which logs the status and forwards it.
 * Clicks are also passed on to the attached BaseNativeView, and a close also fires the
 * NativeDataColseListener, so these must be set before those events happen.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.widget.BaseNativeView;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * One ad request and the outcome it reports. Every report reaches the host through the
 * StatusListener it sets, in the order the reports are made.
 */
public class ADParam {
    public static final String TAG = "ADParam";

    /**
     * These are the status strings report hands to StatusListener.onStatus, one for each kind of
     * event.
     */
    public static final String STATUS_LOAD_FAIL = "loadFail";
    public static final String STATUS_LOAD_SUCCESS = "loadSuccess";
    public static final String STATUS_BIDDING_LOADED = "biddingLoaded";
    public static final String STATUS_OPEN_SUCCESS = "openSuccess";
    public static final String STATUS_OPEN_FAIL = "openFail";
    public static final String STATUS_SHOW = "show";
    public static final String STATUS_CLICKED = "clicked";
    public static final String STATUS_CLOSED = "closed";

    public interface StatusListener {
        /**
         * Called directly on the reporting thread after that status's fields are set, so the
         * listener can read errorCode, nativeData or biddingPrice from param.
         */
        void onStatus(ADParam param, String status);
    }

    /**
     * The host's answer to a bidding load: onWin or onFail.
     */
    public interface BiddingResult {
        void onFail();

        void onWin();
    }

    public interface NativeDataColseListener {
        void nativeClose();
    }

    public int id;
    public String type;
    public String code;
    public String platformName;
    public boolean bidding;
    /**
     * The request's values (openType, subStyle, width, height, x, y, xdelay...).
     */
    public HashMap<String, String> params = new HashMap<String, String>();
    public HashMap<String, String> extraInfo = new HashMap<String, String>();

    public StatusListener statusListener;
    public NativeAdData nativeData;
    /**
     * Set by setStatusLoadFail and openFail and never cleared, so every later report still logs
     * the last error.
     */
    public String errorCode;
    public String errorMsg;
    public int biddingPrice;
    public BiddingResult biddingResult;
    public NativeDataColseListener nativeDataColseListener;
    /**
     * The view built for this ad; it hears of each click.
     */
    public BaseNativeView nativeView;

    /**
     * openType is the only entry put into params here; every other entry comes from setValue.
     */
    public ADParam(int id, String type, String openType, String platformName, String code, boolean bidding) {
        this.id = id;
        this.type = type;
        this.platformName = platformName;
        this.code = code;
        this.bidding = bidding;
        params.put("openType", openType);
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public String getPlatformName() {
        return platformName;
    }

    public boolean isBidding() {
        return bidding;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getValue(String key) {
        return params.get(key);
    }

    public void setValue(String key, String value) {
        params.put(key, value);
    }

    /**
     * The value as an int, -1 where it is absent or not a number.
     */
    public int getIntValue(String key) {
        // Integer.parseInt also throws NumberFormatException for null, so a missing key gives -1
        // as well. For example, "12" gives 12, while "abc" or an absent key gives -1.
        try {
            return Integer.parseInt(getValue(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The "subStyle" value, 0 where it is absent or not a number.
     */
    public int getSubstyle() {
        // Negative values, including the -1 for an absent key, are clamped to 0. For example, "3"
        // gives 3 and "-2" gives 0.
        return Math.max(getIntValue("subStyle"), 0);
    }

    public void setExtraInfo(String key, String value) {
        extraInfo.put(key, value);
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setBiddingResult(BiddingResult biddingResult) {
        this.biddingResult = biddingResult;
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        this.nativeDataColseListener = listener;
    }

    /**
     * The error fields are set before report, so both the log line and the listener see them.
     */
    public void setStatusLoadFail(String code, String msg) {
        errorCode = code;
        errorMsg = msg;
        report(STATUS_LOAD_FAIL);
    }

    public void setNativeDataLoadSuccess(NativeAdData nativeData) {
        this.nativeData = nativeData;
        report(STATUS_LOAD_SUCCESS);
    }

    /**
     * A bidding load is done: price is the bid; the host answers through biddingResult.
     */
    public void biddingLoaded(int price) {
        biddingPrice = price;
        report(STATUS_BIDDING_LOADED);
    }

    public void openSuccess() {
        report(STATUS_OPEN_SUCCESS);
    }

    public void openFail(String code, String msg) {
        // Passes empty SDK codes; those only ever appear in the log line.
        openFail(code, msg, "", "");
    }

    public void openFail(String code, String msg, String sdkCode, String sdkMsg) {
        errorCode = code;
        errorMsg = msg;
        LogUtil.i(TAG, "openFail id=" + id + " sdkCode=" + sdkCode + " sdkMsg=" + sdkMsg);
        report(STATUS_OPEN_FAIL);
    }

    public void onADShow() {
        report(STATUS_SHOW);
    }

    public void onClicked() {
        // The status is reported before the view's onAdClick runs; with no view attached, only the
        // report happens.
        report(STATUS_CLICKED);
        if (nativeView != null) {
            nativeView.onAdClick();
        }
    }

    /**
     * Reports the ad closed and lets the loader destroy the network's ad.
     */
    public void setStatusClosed() {
        report(STATUS_CLOSED);
        if (nativeDataColseListener != null) {
            nativeDataColseListener.nativeClose();
        }
    }

    public void report(String status) {
        // The error part is added whenever errorCode is set, even for later statuses such as
        // closed.
        LogUtil.i(TAG, "id=" + id + " " + status + (errorCode != null ? " code=" + errorCode + " msg=" + errorMsg : ""));
        // With no listener set, the status is only logged; statuses are not queued for a listener
        // set later.
        if (statusListener != null) {
            statusListener.onStatus(this, status);
        }
    }
}
