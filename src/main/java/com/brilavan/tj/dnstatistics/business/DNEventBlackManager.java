/*
 * Keeps a blacklist of event names from a config server. requestServerBlackConfig appends the
 * URL-encoded package name to the configured URL, sends a GET on the shared worker and stores the
 * trimmed body. isBlack then splits that stored text on commas to test a name. The context comes
 * from DNLogicManager, so the fetch does nothing until that manager holds one.
 */
package com.brilavan.tj.dnstatistics.business;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.dnstatistics.constants.DNConstant;
import com.brilavan.tj.dnstatistics.utils.DNOKHttpUtils;
import com.brilavan.tj.dnstatistics.utils.DNThreadPools;

import java.net.URLEncoder;

/**
 * Event names the config server blacklisted. The server answers them comma-separated; the answer
 * is kept as it came in MMKVUtils under SDK_KAFKA_BLACK.
 */
public class DNEventBlackManager {
    public static DNEventBlackManager instance;

    public static DNEventBlackManager getInstance() {
        if (instance == null) {
            instance = new DNEventBlackManager();
        }
        return instance;
    }

    /**
     * Setting: the Java system property "dn.black.url" names the blacklist URL (ending where the
     * package name is appended); without it DNConstant.EVENT_BlACK_URL is used.
     */
    public static final String BLACK_URL_SETTING = "dn.black.url";

    // Fetches the list for the app's package on the worker; a failed request keeps the old list.
    public void requestServerBlackConfig() {
        final Context context = DNLogicManager.getInstance().mContext;
        // The context is checked on the calling thread, so a missing context logs and returns
        // without queueing work.
        if (context == null) {
            LogUtil.i(DNConstant.TAG, "requestServerBlackConfig: not initialized");
            return;
        }
        DNThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The property is read on the worker at each request, so a changed setting
                    // takes effect on the next fetch. Encoding keeps any character of the package
                    // name valid in the URL.
                    String url = System.getProperty(BLACK_URL_SETTING, DNConstant.EVENT_BlACK_URL)
                            + URLEncoder.encode(context.getPackageName(), "UTF-8");
                    String body = DNOKHttpUtils.getInstance().get(url);
                    // DNOKHttpUtils.get returns null for a failed request or a non-success status,
                    // so the stored list stays as it was; an empty body clears it.
                    if (body != null) {
                        MMKVUtils.putString(DNConstant.SDK_KAFKA_BLACK, body.trim());
                        LogUtil.i(DNConstant.TAG, "black events: " + body.trim());
                    }
                } catch (Exception e) {
                    LogUtil.e(DNConstant.TAG, "requestServerBlackConfig error: " + e.getMessage());
                }
            }
        });
    }

    public boolean isBlack(String eventName) {
        // The stored text is read on every call. For example, stored "a, b" splits into "a" and "
        // b", and trimming lets "b" match. With nothing stored, no non-empty name matches.
        for (String name : MMKVUtils.getString(DNConstant.SDK_KAFKA_BLACK, "").split(",")) {
            if (name.trim().equals(eventName)) {
                return true;
            }
        }
        return false;
    }
}
