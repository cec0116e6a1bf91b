/*
 * Wraps one OkHttp client, shared by all callers, with 10-second connect and read timeouts. post
 * sends JSON bytes and reports the status code; get returns the body text. Both block the calling
 * thread and close the response in finally so its connection is released.
 */
package com.brilavan.tj.dnstatistics.utils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.tj.dnstatistics.constants.DNConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class DNOKHttpUtils {
    public static DNOKHttpUtils instance;

    public static DNOKHttpUtils getInstance() {
        if (instance == null) {
            instance = new DNOKHttpUtils();
        }
        return instance;
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    // Returns the response's status code as a string ("200" on success), or the error's text.
    public String post(String url, byte[] data) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data))
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // Any status is returned, so callers compare the string. "500" means the server
            // answered with an error, while the text of an exception means no answer arrived.
            return String.valueOf(response.code());
        } catch (Exception e) {
            LogUtil.e(DNConstant.TAG, "post error: " + e);
            return String.valueOf(e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    // Returns the body of a successful GET, or null.
    public String get(String url) {
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).build()).execute();
            // The body is read before finally closes the response. A non-2xx status or any
            // exception gives null, which DNEventBlackManager takes as keeping its old list.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            LogUtil.e(DNConstant.TAG, "get error: " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
